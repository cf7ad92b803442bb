/*
 * Gson target for red packet Data; field names must match the JSON keys exactly.
 */
package com.valribex.mobile.home.http;

public class RedPacketResultVO {
	public String Redpacket_id;
	public String Isshow;
	public String Imageurl;
	public String Redpacket_sum;
	public String Redpacket_scene;
}
