/*
 * Parameters for deleting one certificate, selected by certificate_id and sent with the user's id
 * and token.
 */
package com.valribex.mobile.usercenter.commoninfo.pasenger.http;

import org.xutils.http.annotation.HttpRequest;
import org.xutils.http.RequestParams;

//删除证件信息
@HttpRequest(host = "http://appservice.example", path = "api", c = "1043")
public class DelCertificateParams extends RequestParams {

	public String user_id = "";
	public String user_token = "";
	public String certificate_id = "";//证件ID

}
