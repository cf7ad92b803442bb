/*
 * One message with id, title, content, read state, msg_ctime and a related order id.
 */
package com.valribex.mobile.bean;

public class MessageBean extends BaseBean {
    private static final long serialVersionUID = 1L;

    public int msg_id;
    public String msg_title;
    public String msg_content;
    public int msg_state; // 0是未读，1是已读
    public int msg_ctime;
    public int order_id;
}
