package com.valribex.mobile.usercenter.commoninfo.invoice.http;

import org.xutils.http.a.a_2;
import org.xutils.http.e_2;

@a_2(a = "http://service.aviation.example", b = "api", c = "1052")
public class AddInvoiceParams extends e_2 {
	public String user_id;
	public String user_token;
	public String invoice_name;
}
