/*
 * Groups page links as strings. All eight fields stay null until assigned.
 */
package com.valribex.mobile.bean;

/**
 * 网址
 */
public class UrlConfigBean extends BaseBean {
    private static final long serialVersionUID = 1L;

    public String share_url; // 分享页面
    public String about_us; // 关于我们

    public String register_privacy;
    public String group_protocol; // 拼单服务协议
    public String group_rule; // 拼单规则说明
    public String about_deposit; // 定金说明
    public String contact_us;
    public String flight_seat;
}
