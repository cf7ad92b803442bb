package com.valribex.mobile.usercenter.commoninfo.invoice.http;

import com.valribex.mobile.utils.CommonUtils;
import com.google.gson.Gson;

import java.lang.reflect.Type;

import org.json.JSONObject;
import org.xutils.http.b.h;
import org.xutils.http.e.d;

public class GetInvoiceParser implements h{

	@Override
	public void checkResponse(d request) throws Throwable {
	}

	@Override
	public GetInvoiceResponse parse(Type resultType, Class<?> resultClass, String txt) throws Throwable {
		GetInvoiceResponse response = new GetInvoiceResponse();
		CommonUtils.parseBaseResponse(response, txt);
		if (response.successed) {
			JSONObject data = new JSONObject(txt);
			String result = data.getString("Data");
			String result1 = null;
			if(result!=null) {
				// strip a leading byte order mark
				if (result.startsWith("\ufeff")) {
					result1 = result.substring(1);
				} else {
					result1 = result;
				}
			}

			Gson gson = new Gson();
			response.invoice = gson.fromJson(result1, InvoiceResponse.Invoice.class);
		}
		return response;
	}

}
