/*
 * Serializable value for one city: a display name, the letter that groups it in the list (left
 * null for hot cities), and a cityId that the loader sets directly as a public field.
 */
package com.valribex.mobile.views.bjcity.citylist;

import java.io.Serializable;

/**
 * 城市的模型类
 * 简单概述该城市的数据
 *
 */
public class CityModel implements Serializable {
    private String name;
    private String letter;
    public String cityId;

    private static final long serialVersionUID = 7247714666080613254L;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLetter() {
        return letter;
    }

    public void setLetter(String letter) {
        this.letter = letter;
    }

}
