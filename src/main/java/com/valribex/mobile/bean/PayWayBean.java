/*
 * Row data for one payment option: check state, name, description, image and color.
 */
package com.valribex.mobile.bean;

public class PayWayBean {
    public boolean isCheck;
    public String typeName;
    public String typeDesc;
    public int typeImage;
    public int color;
}
