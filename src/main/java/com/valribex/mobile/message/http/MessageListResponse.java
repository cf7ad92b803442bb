/*
 * Reply type for the list call. The annotation routes its parsing to MessageListParser, which
 * fills Data.
 */
package com.valribex.mobile.message.http;

import com.valribex.mobile.http.BaseResponse;

import java.util.List;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = MessageListParser.class)
public class MessageListResponse extends BaseResponse {
	public List<MessageListVO> Data;
}
