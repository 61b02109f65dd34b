package com.zennoria.meeting.call.unify

import com.zennoria.meeting.call.request.MeetingCtoModel

/**
 * An audio meeting.
 */
class AudioMeetingHandler : MeetingTypeHandler(MeetingCtoModel.TYPE_AUDIO)
