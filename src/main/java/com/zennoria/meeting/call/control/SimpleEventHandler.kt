package com.zennoria.meeting.call.control

/**
 * Base of the handlers of the meeting engine's events, registered with MeetingHelper.
 */
open class SimpleEventHandler
