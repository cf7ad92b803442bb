/*
 * Parses the invoice list reply. The base fields are filled first, and only on success is the Data
 * text, with any leading byte order mark removed, read by Gson into an ArrayList of Invoice
 * records.
 */
package com.valribex.mobile.usercenter.commoninfo.invoice.http;

import com.valribex.mobile.utils.CommonUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONObject;
import org.xutils.http.app.ResponseParser;
import org.xutils.http.request.UriRequest;

public class InvoiceParser implements ResponseParser{

	@Override
	public void checkResponse(UriRequest request) throws Throwable {
	}

	@Override
	public InvoiceResponse parse(Type resultType, Class<?> resultClass, String txt) throws Throwable {
		InvoiceResponse response = new InvoiceResponse();
		CommonUtils.parseBaseResponse(response, txt);
		// On failure list stays null, so callers must check successed before reading it.
		if (response.successed) {
			JSONObject data = new JSONObject(txt);
			String result = data.getString("Data");
			String dataWithoutBom = null;
			if(result!=null) {
				// strip a leading byte order mark
				if (result.startsWith("\ufeff")) {
					// substring(1) drops only the single leading U+FEFF, so a Data string of 5
					// characters becomes 4.
					dataWithoutBom = result.substring(1);
				} else {
					dataWithoutBom = result;
				}
			}
			Gson gson = new Gson();
			// The TypeToken keeps the ArrayList<Invoice> element type that erasure would lose, so
			// Gson builds Invoice objects rather than maps.
			response.list = gson.fromJson(dataWithoutBom, new TypeToken<ArrayList<InvoiceResponse.Invoice>>() {
			}.getType());
		}
		return response;
	}

}
