/*
 * Result of the invoice list call, built by InvoiceParser. Its nested Invoice record is also the
 * element type read by GetInvoiceParser and held by GetInvoiceResponse.
 */
package com.valribex.mobile.usercenter.commoninfo.invoice.http;

import com.valribex.mobile.http.BaseResponse;

import java.io.Serializable;
import java.util.ArrayList;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = InvoiceParser.class)
public class InvoiceResponse extends BaseResponse {
	public ArrayList<Invoice> list;	
	/**
	 * Serializable, so instances can be written with Java serialization; the field names must
	 * match the reply's JSON keys for Gson.
	 */
	public static class Invoice implements Serializable{

		private static final long serialVersionUID = 1L;
		public String Invoice_id;
		public String Invoice_name;
	}
}
