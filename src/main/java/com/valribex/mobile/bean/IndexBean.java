/*
 * One banner entry listed by BannerBean, with fields w1280 and url.
 */
package com.valribex.mobile.bean;

public class IndexBean extends BaseBean {
    private static final long serialVersionUID = 1L;

    public String w1280;
    public String url;
}
