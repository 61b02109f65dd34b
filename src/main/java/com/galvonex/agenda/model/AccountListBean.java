package com.galvonex.agenda.model;

import java.util.List;

/**
 * The device's calendars as the page gets them ("list").
 */
public class AccountListBean {
    private List<CalendarBean> list;

    public void setList(List<CalendarBean> list) {
        this.list = list;
    }
}
