package com.zennoria.meeting.call.unify

import com.zennoria.meeting.call.request.MeetingCtoModel

/**
 * A live meeting.
 */
class LiveMeetingHandler : MeetingTypeHandler(MeetingCtoModel.TYPE_LIVE)
