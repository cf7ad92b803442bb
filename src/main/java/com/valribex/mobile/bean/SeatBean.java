/*
 * One seat: letter, number, row and column, price, status and a selection flag.
 */
package com.valribex.mobile.bean;

public class SeatBean extends BaseBean {
    private static final long serialVersionUID = 487346040469386509L;
    public String letter;
    /**
     * Defaults to -1 instead of 0.
     */
    public int seat_id = -1;
    public int seat_no;
    public int seat_row;
    public int seat_col;
    public float seat_price;
    public int status;

    public boolean isCheck = false;
}
