package com.zennoria.meeting.call.unify

/**
 * The creation that the unified meeting view starts.
 */
class UnifyMeetingCreator : UnifyCreateMeetingImpl()
