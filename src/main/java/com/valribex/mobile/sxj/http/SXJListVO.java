/*
 * One list item as Gson maps it; every field is a String, so numbers and flags such as Likesnum
 * arrive as text.
 */
package com.valribex.mobile.sxj.http;

public class SXJListVO {

    public String Type;
    public String Ispraise;
    public String Likesnum;
    public String Title;
    public String Weburl;
    public String BannerNew;
    public String ShareTitle;
    public String ShareImage;
    public String Item_id;
    public String ShareContent;
    public String Banner;
    public String Create_time;
    public String ShareUrl;
}
