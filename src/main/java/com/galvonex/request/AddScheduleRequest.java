package com.galvonex.request;

/**
 * Adds a schedule from a chat message; its answer names the schedule's page.
 */
public class AddScheduleRequest {

    /** The added schedule: the light-app URL of its page. */
    public static class Result {
        public String url;
    }
}
