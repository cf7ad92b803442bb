package com.valribex.mobile.home.bj.http;

/**
 * One row of the charter list, with field names matching the JSON keys.
 */
public class BJListVO {

	public String Fromcity;//出发城市
	public String Endcity;//抵达城市
	public String Flydate;//出发日期
	public String Seatnum;//座位数
	public String Priceinfo;//价格
	public String Charter_id;//包机ID
	public String Banner_url;//广告图
	public String Module;//产品类型
	public String Banner_newurl;//广告链接
}
