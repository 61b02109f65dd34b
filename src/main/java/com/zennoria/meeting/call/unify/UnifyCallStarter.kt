package com.zennoria.meeting.call.unify

/**
 * Calls one person: a video meeting with them as the invitee.
 */
class UnifyCallStarter : VideoMeetingHandler()
