/*
 * Service registered for MediaService. Its answer comes from MeetingManager's active-meeting
 * state.
 */
package service

import app.meeting.MeetingManager
import com.didi.drouter.annotation.Service
import sk.MediaService

@Service(function = [MediaService::class])
class MediaServiceImpl : MediaService {
    override fun isUsingMedia(): Boolean {
        return !MeetingManager.getInstance().hasActiveMeeting()
    }
}
