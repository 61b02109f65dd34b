package com.galvonex.agenda.model;

import java.util.List;

/**
 * The device's calendar events of a time range, as the agenda hands them on ("events").
 */
public class AgendaUploadBean {
    /** One event: its calendar, what and where, and its times (ms). */
    public static class EventBean {
        public String calendarId;
        public String title;
        public String description;
        public String location;
        public long startDate;
        public long endDate;
        public boolean allDay;
    }

    public List<EventBean> events;
}
