/*
 * Parameters requesting the details of one certificate, identified by certificate_id together with
 * the user's id and token.
 */
package com.valribex.mobile.usercenter.commoninfo.pasenger.addcertificate.http;

import org.xutils.http.annotation.HttpRequest;
import org.xutils.http.RequestParams;

//获取证件详情信息
@HttpRequest(host = "http://appservice.example", path = "api", c = "1100")
public class GetCertificateParams extends RequestParams {

	public String user_id = "";
	public String user_token = "";
	public String certificate_id = "";//证件ID

}
