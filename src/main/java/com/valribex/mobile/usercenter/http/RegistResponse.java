/*
 * Registration result holding the User that RegistParser builds; user is null unless the reply
 * reported success.
 */
package com.valribex.mobile.usercenter.http;

import com.valribex.mobile.http.BaseResponse;
import com.valribex.mobile.usercenter.entity.User;

import org.xutils.http.annotation.HttpResponse;

/**
 * Describe：手机注册结果
 */
@HttpResponse(parser = RegistParser.class)
public class RegistResponse extends BaseResponse {

    public User user;

}
