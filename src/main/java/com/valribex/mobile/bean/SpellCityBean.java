/*
 * Holds departure and arrival city lists, each a list of CityBean.
 */
package com.valribex.mobile.bean;

import java.util.List;

public class SpellCityBean extends BaseBean {
    private static final long serialVersionUID = 1L;

    public List<CityBean> from_city;
    public List<CityBean> to_city;
}
