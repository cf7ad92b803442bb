/*
 * Request parameters for adding one certificate. xUtils builds the call from the @HttpRequest
 * host, path and c values, and UpdateCertificateParams.copyFrom reuses every field.
 */
package com.valribex.mobile.usercenter.commoninfo.pasenger.addcertificate.http;

import org.xutils.http.annotation.HttpRequest;
import org.xutils.http.RequestParams;

@HttpRequest(host = "http://appservice.example", path = "api", c = "1042")
public class AddCertificateParams extends RequestParams {

	public String user_id = "";
	public String user_token = "";
	/**
	 * A plain int, so it defaults to 0 unless set. GetCertificateResponse returns the type as a
	 * String instead.
	 */
	public int certificate_type;
	public String issue_place = "";//签发地
	public String id_number = "";
	public String validity_period = "";
	public String signing_organization = "";
	public String signing_date = "";
	public String passport_type = "";
	public String nationality = "";
	public String hk_endorsementtype = "";
	public String macau_endorsementtype = "";

}
