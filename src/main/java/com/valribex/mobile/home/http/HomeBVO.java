package com.valribex.mobile.home.http;

/**
 * 轮播数据中的按钮
 */
public class HomeBVO {

    /**
     * 拼飞机按钮
     */
    public String Sharingimag;

    /**
     * 包机按钮
     */
    public String Charterimage;

    /**
     * 包试乘按钮
     */
    public String Airshutteimage;

}
