/*
 * Advertisement entry of PFJDetilVO's Adlist; Serializable with a fixed serialVersionUID, so it
 * serializes along with its parent.
 */
package com.valribex.mobile.home.http;

import java.io.Serializable;

public class PFJDetilADVO implements Serializable {

    private static final long serialVersionUID = 7247714666080613254L;
    public String AdType ;
    public String AdImage ;
    public String AdId ;
}
