/*
 * Maps three order kinds to the integer codes 3, 2 and 1.
 */
package com.valribex.mobile.bean;

public enum OrderType {
    TOURISM(3),
    MEDICAL(2),
    SPELL(1);

    private int type;

    private OrderType(int type) {
        this.type = type;
    }

    public int getType() {
        return this.type;
    }

    /**
     * Linear search over values(). For example, 2 returns MEDICAL, and any unmatched code such as
     * 4 returns null.
     */
    public static OrderType getAreaType(int type) {
        for (OrderType area : OrderType.values()) {
            if (area.getType() == type) {
                return area;
            }
        }
        return null;
    }
}
