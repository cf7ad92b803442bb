/*
 * Wraps a list of IndexBean entries held in the field index.
 */
package com.valribex.mobile.bean;

import java.util.List;

public class BannerBean extends BaseBean {
    private static final long serialVersionUID = 1L;
    public List<IndexBean> index;
}
