/*
 * Request bean for command 1030 carrying the user id and token. Neither has a default, so both
 * stay null unless the caller sets them.
 */
package com.valribex.mobile.usercenter.http;

import org.xutils.http.RequestParams;
import org.xutils.http.annotation.HttpRequest;

/**
 * FileName: InviteParams
 * Describe: 获取邀请好友的参数信息
 */
@HttpRequest(host = "http://appservice.example", path = "api", c = "1030")
@SuppressWarnings("unused")
public class InviteParams extends RequestParams {

    public String user_id;          // 用户id
    public String user_token;       // 用户token
}
