/*
 * Wraps a list of HomeListVO items under one field named data, which Gson fills from a key of that
 * name.
 */
package com.valribex.mobile.home.http;

import java.util.List;

/**
 * 首页列表数据
 */
public class HomeListDataVO {

    public List<HomeListVO> data;

}
