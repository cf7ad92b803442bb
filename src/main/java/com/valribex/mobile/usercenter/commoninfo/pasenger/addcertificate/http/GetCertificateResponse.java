/*
 * Holds a certificate's details as returned by the detail call. GetCertificateParser fills it only
 * when the reply succeeds.
 */
package com.valribex.mobile.usercenter.commoninfo.pasenger.addcertificate.http;

import com.valribex.mobile.http.BaseResponse;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = GetCertificateParser.class)
public class GetCertificateResponse extends BaseResponse {

	/**
	 * Field names match the reply's JSON keys exactly, including case, because Gson maps by field
	 * name. Renaming one leaves it null.
	 */
	public static class CertInfo {
		public String Certificate_id;
		public String Certificate_type;
		public String Issue_place;
		public String Id_number;
		public String Validity_period;
		public String Signing_organization;
		public String Signing_date;
		public String Passport_type;
		public String Nationality;
		public String Hk_endorsementtype;
		public String Macau_endorsementtype;
	}
	
	public CertInfo certInfo;

}
