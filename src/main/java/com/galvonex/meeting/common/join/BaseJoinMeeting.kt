package com.galvonex.meeting.common.join

/**
 * Base of the ways to join a meeting.
 */
abstract class BaseJoinMeeting : IJoinMeeting
