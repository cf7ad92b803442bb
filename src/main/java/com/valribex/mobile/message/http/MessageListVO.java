/*
 * One message entry that Gson maps from a list element. Field names must match the JSON keys
 * exactly.
 */
package com.valribex.mobile.message.http;

import java.io.Serializable;

public class MessageListVO  implements Serializable {
	/**
	 * Fixed so that serialized instances stay readable across compatible class changes.
	 */
	private static final long serialVersionUID = 7247714666080613254L;
	/**
	 * 消息id
	 */
	public String Msgid;
	public String Msgtitle;
	/**
	 * 简介
	 */
	public String Msgsketchl;
	/**
	 * 日期
	 */
	public String Creat_time;
	public String Isread;
	/**
	 * 消息内容
	 */
	public String Msgcontent;

}
