package helper

import attendee.AttendeePageData
import attendee.AttendeePageLoader
import com.zennoria.meeting.call.request.MeetingCtoModel
import com.zennoria.meeting.call.request.MeetingUserStatusModel

/**
 * The members the host may hand the host role to: everyone in the meeting but the host, those who
 * speak first, then the others online a page at a time.
 */
class TransferDataHelper(meetingCtoModel: MeetingCtoModel, requestPageCount: Int) :
    AttendeePageLoader(meetingCtoModel, requestPageCount, "TransferDataHelper") {

    fun setInitialData(
        conMikeList: List<MeetingUserStatusModel>,
        onlineList: List<MeetingUserStatusModel>,
        currentUser: MeetingUserStatusModel
    ) {
        request("") {
            totalList.clear()
            totalList.addAll(conMikeList.filter { it != currentUser })
            dispatchDiff(onlineList)
            totalList.addAll(onlineList.filter { it != currentUser && it !in totalList })
            callback?.onPageLoaded(AttendeePageData(ArrayList(totalList), hasMore))
        }
    }

    fun appendUsers(list: List<MeetingUserStatusModel>) {
        request("") {
            dispatchDiff(list)
            totalList.addAll(list.filter { it !in totalList && !it.isMe })
            callback?.onPageLoaded(AttendeePageData(ArrayList(totalList), hasMore))
        }
    }
}
