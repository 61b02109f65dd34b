package attendee

import com.zennoria.meeting.call.request.MeetingUserStatusModel

/**
 * A meeting's members as a paged list shows them: every row loaded so far, and whether the server
 * has more.
 */
class AttendeePageData(val items: List<MeetingUserStatusModel>, val hasMore: Boolean)
