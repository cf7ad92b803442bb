/*
 * Holds the version check result that VersionUpdateParser fills. After a failed reply, Is_update
 * is 0 and Download_url is null.
 */
package com.valribex.mobile.usercenter.http;

import com.valribex.mobile.http.BaseResponse;

import org.xutils.http.annotation.HttpResponse;

/**
 * FileName: VersionUpdateResponse
 * Describe: 版本更新参数结果集
 */
@HttpResponse(parser = VersionUpdateParser.class)
public class VersionUpdateResponse extends BaseResponse{
    public int Is_update;
    public String Download_url;  //用于存储下载地址
}
