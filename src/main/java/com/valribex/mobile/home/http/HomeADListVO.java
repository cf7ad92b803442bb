/*
 * One entry of the Adlist array, filled by Gson from keys of these exact names: an id, an image, a
 * type and four share fields.
 */
package com.valribex.mobile.home.http;

public class HomeADListVO {

    public String Adid;
    public String Adimage ;
    public String Adtype;
    public String ShareTitle ;
    public String ShareImage ;
    public String ShareContent ;
    public String ShareUrl;
}
