/*
 * One Data item; Gson fills each field from the JSON key of the same name.
 */
package com.valribex.mobile.sxj.http;

public class SXJHeaderVO {


    public String Subject_id;
    public String Subject_title;
    public String Iconimage;
    public String Name;
    public String Leftimage;
    public String Title;
    public String Rightimage;
}
