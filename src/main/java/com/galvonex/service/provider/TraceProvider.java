/*
 * Registers under "TraceEvent" one shared trace service whose only method forwards each event id
 * and its extra message to AnalyticsHelper.INSTANCE.trace.
 */
package com.galvonex.service.provider;

import android.content.Context;

import com.galvonex.android.service.ITraceEventService;
import com.galvonex.android.service.base.IYzjProvider;

import analytics.AnalyticsHelper;

public class TraceProvider implements IYzjProvider<ITraceEventService> {

    /**
     * Final and created once; newService returns it for every Context.
     */
    private final ITraceEventService mTraceEventService = new ITraceEventService() {
        @Override
        public void traceEvent(String eventId, String extMessage) {
            AnalyticsHelper.INSTANCE.trace(eventId, extMessage);
        }
    };

    @Override
    public String getServiceName() {
        return "TraceEvent";
    }

    @Override
    public void applyOptions(Context context) {

    }

    @Override
    public ITraceEventService newService(Context context) {
        return mTraceEventService;
    }
}
