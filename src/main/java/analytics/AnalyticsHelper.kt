package analytics

import logging.Logger

/**
 * Records the app's analytics events. The analytics server can't be had here, so an event goes
 * to the log.
 */
object AnalyticsHelper {
    object Analytics {
        fun trackEvent(eventId: String?, extMessage: String?) = trace(eventId, extMessage)
    }

    fun trace(eventId: String?, extMessage: String?) {
        Logger.info("Analytics", "event $eventId: $extMessage")
    }
}
