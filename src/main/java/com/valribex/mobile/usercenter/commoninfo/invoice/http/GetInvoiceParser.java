/*
 * Parses the reply for one invoice. The base fields are filled first, and only on success is the
 * Data text stripped of a leading byte order mark and read by Gson into a single
 * InvoiceResponse.Invoice.
 */
package com.valribex.mobile.usercenter.commoninfo.invoice.http;

import com.valribex.mobile.utils.CommonUtils;
import com.google.gson.Gson;

import java.lang.reflect.Type;

import org.json.JSONObject;
import org.xutils.http.app.ResponseParser;
import org.xutils.http.request.UriRequest;

public class GetInvoiceParser implements ResponseParser{

	@Override
	public void checkResponse(UriRequest request) throws Throwable {
	}

	@Override
	public GetInvoiceResponse parse(Type resultType, Class<?> resultClass, String txt) throws Throwable {
		GetInvoiceResponse response = new GetInvoiceResponse();
		CommonUtils.parseBaseResponse(response, txt);
		// Data is read only when the base fields report success; otherwise invoice keeps its
		// default of null.
		if (response.successed) {
			JSONObject data = new JSONObject(txt);
			// Data is taken as text so it can be cleaned here and then parsed a second time by
			// Gson below.
			String result = data.getString("Data");
			String dataWithoutBom = null;
			if(result!=null) {
				// strip a leading byte order mark
				if (result.startsWith("\ufeff")) {
					dataWithoutBom = result.substring(1);
				} else {
					dataWithoutBom = result;
				}
			}

			Gson gson = new Gson();
			// Gson maps the keys Invoice_id and Invoice_name onto the fields of the same names,
			// which match exactly.
			response.invoice = gson.fromJson(dataWithoutBom, InvoiceResponse.Invoice.class);
		}
		return response;
	}

}
