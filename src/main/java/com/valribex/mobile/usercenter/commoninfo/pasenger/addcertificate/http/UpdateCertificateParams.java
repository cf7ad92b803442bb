/*
 * Parameters for editing an existing certificate: the same fields as AddCertificateParams plus
 * certificate_id, which identifies the record to change. copyFrom fills the shared fields from an
 * AddCertificateParams instance, and certificate_id must be set on its own.
 */
package com.valribex.mobile.usercenter.commoninfo.pasenger.addcertificate.http;

import org.xutils.http.annotation.HttpRequest;
import org.xutils.http.RequestParams;

//修改证件
@HttpRequest(host = "http://appservice.example", path = "api", c = "1104")
public class UpdateCertificateParams extends RequestParams {

	public String user_id = "";
	public String user_token = "";
	public int certificate_type;
	public String id_number = "";
	public String validity_period = "";
	public String signing_organization = "";
	public String signing_date = "";
	public String passport_type = "";
	public String nationality = "";
	public String hk_endorsementtype = "";
	public String macau_endorsementtype = "";
	public String issue_place = "";// 签发地
	public String certificate_id = "";//证件ID
	
	/**
	 * Copies all twelve AddCertificateParams fields by plain assignment, so String references are
	 * shared rather than duplicated. certificate_id is left untouched, so it may be set before or
	 * after this call. A null argument throws NullPointerException at the first read.
	 */
	public void copyFrom(AddCertificateParams addCertificateParams) {
		user_id = addCertificateParams.user_id;
		user_token = addCertificateParams.user_token;
		certificate_type = addCertificateParams.certificate_type;
		id_number = addCertificateParams.id_number;
		validity_period = addCertificateParams.validity_period;
		signing_organization = addCertificateParams.signing_organization;
		signing_date = addCertificateParams.signing_date;
		passport_type = addCertificateParams.passport_type;
		nationality = addCertificateParams.nationality;
		hk_endorsementtype = addCertificateParams.hk_endorsementtype;
		macau_endorsementtype = addCertificateParams.macau_endorsementtype;
		issue_place = addCertificateParams.issue_place;
	}

}
