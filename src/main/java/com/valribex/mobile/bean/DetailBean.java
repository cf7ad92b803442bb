/*
 * One detail section: an intro text, a price string and image strings.
 */
package com.valribex.mobile.bean;

import java.util.List;

public class DetailBean extends BaseBean {
    private static final long serialVersionUID = 1L;

    public String intro;
    public String price;
    public List<String> imgs;
}
