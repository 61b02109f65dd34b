package com.galvonex.agenda.model;

/**
 * A calendar of the device: its id, name and the account that holds it.
 */
public class CalendarBean {
    private final String calendarId;
    private final String name;
    private final String accountName;
    private final String accountType;

    public CalendarBean(String calendarId, String name, String accountName, String accountType) {
        this.calendarId = calendarId;
        this.name = name;
        this.accountName = accountName;
        this.accountType = accountType;
    }

    public String getCalendarId() {
        return calendarId;
    }

    public String getName() {
        return name;
    }
}
