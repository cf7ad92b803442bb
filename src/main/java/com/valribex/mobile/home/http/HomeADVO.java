/*
 * Gson target for the Data object: a Homebt block of button images plus the Adlist entries.
 */
package com.valribex.mobile.home.http;

import java.util.List;

/**
 * 首页广告轮播数据
 */
public class HomeADVO {

    public HomeBVO Homebt ;
    public List<HomeADListVO> Adlist;

}
