/*
 * Holds one element of BJDetilVO.Adlist, Serializable so it can travel with its parent.
 */
package com.valribex.mobile.home.bj.http;

import java.io.Serializable;

public class BJDetilTJVO implements Serializable{

	private static final long serialVersionUID =  724771466608061324L;
	public String AdId;
	public String AdImage;
	public String AdType;
}
