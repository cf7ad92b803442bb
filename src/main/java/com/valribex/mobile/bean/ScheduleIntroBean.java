/*
 * Declares no fields of its own beyond serialVersionUID.
 */
package com.valribex.mobile.bean;

public class ScheduleIntroBean extends BaseBean {
    private static final long serialVersionUID = 1L;

}
