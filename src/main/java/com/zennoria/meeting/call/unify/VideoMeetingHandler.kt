package com.zennoria.meeting.call.unify

import com.zennoria.meeting.call.request.MeetingCtoModel

/**
 * A video meeting.
 */
open class VideoMeetingHandler : MeetingTypeHandler(MeetingCtoModel.TYPE_VIDEO)
