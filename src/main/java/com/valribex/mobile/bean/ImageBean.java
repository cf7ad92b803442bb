/*
 * Holds one image string in img_url.
 */
package com.valribex.mobile.bean;

public class ImageBean extends BaseBean {
    private static final long serialVersionUID = -600270744571529971L;

    public String img_url;
}
