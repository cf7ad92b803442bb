/*
 * Result of the add-certificate call. AddCertificateParser fills it and sets certificate only when
 * the base response reports success.
 */
package com.valribex.mobile.usercenter.commoninfo.pasenger.addcertificate.http;

import com.valribex.mobile.http.BaseResponse;
import com.valribex.mobile.usercenter.commoninfo.pasenger.http.PassengerResponse;

import org.xutils.http.annotation.HttpResponse;

//添加证件
@HttpResponse(parser=AddCertificateParser.class)
public class AddCertificateResponse extends BaseResponse {

	public PassengerResponse.Certificate certificate;

}
