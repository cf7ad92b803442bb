/*
 * Status fields shared by the reply types here; each parser fills them, then branches on
 * successed.
 */
package com.valribex.mobile.http;

public class BaseResponse {

    public int state;
    public String msg;
    public boolean successed;
    public boolean isLoginedOnOtherDevice;
}
