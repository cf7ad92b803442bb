/*
 * Friend entry of PFJDetilVO's Friendlist holding a user id, nickname and portrait; Serializable
 * with a fixed serialVersionUID.
 */
package com.valribex.mobile.home.http;

import java.io.Serializable;

public class PFJDetilFriendVO implements Serializable {

    private static final long serialVersionUID = 7247714666080613254L;
    public String User_id;
    public String User_nickname ;
    public String Head_portrait;
}
