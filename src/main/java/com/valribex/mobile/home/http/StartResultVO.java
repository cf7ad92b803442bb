/*
 * Gson target for start Data, with plain string fields matched by name, including the Share
 * fields.
 */
package com.valribex.mobile.home.http;

import java.io.Serializable;

public class StartResultVO implements Serializable {

    /**
     * A fixed value keeps serialized copies readable across builds.
     */
    private static final long serialVersionUID = 7247714666080613254L;

    public String id;
    public String showtype;
    public String type;
    public String sortnum;
    public String value;
    public String create_time;
    public String imageurl;
    public String isshow;
    public String ShareTitle;
    public String ShareContent;
    public String ShareUrl;
    public String ShareImage;
}
