package com.galvonex.android.service;

/**
 * The "TraceEvent" service: records an analytics event.
 */
public interface ITraceEventService {
    void traceEvent(String eventId, String extMessage);
}
