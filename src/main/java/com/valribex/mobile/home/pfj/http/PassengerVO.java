/*
 * One passenger of an order: id, name, and certificate type, id and number.
 */
package com.valribex.mobile.home.pfj.http;

public class PassengerVO {

    public String Passengerid;
    public String Passengername;
    public String Certificatetype;
    public String Certificateid;
    public String Certificatenum;
}
