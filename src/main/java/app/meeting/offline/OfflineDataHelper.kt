/*
 * Keeps the offline attendee list in the inherited totalList and reports it to callback. Each
 * public call runs inside request(""), changes totalList, then passes the callback a new ArrayList
 * copy along with hasMore.
 */
package app.meeting.offline

import com.zennoria.meeting.call.request.MeetingCtoModel
import com.zennoria.meeting.call.request.MeetingUserStatusModel
import attendee.AttendeePageData
import attendee.AttendeePageLoader

class OfflineDataHelper(meetingCtoModel: MeetingCtoModel, requestPageCount: Int) :
    AttendeePageLoader(meetingCtoModel, requestPageCount, "OfflineDataHelper") {

    /**
     * 更新UI
     */
    fun showOfflineUsers(offlineList: MutableList<MeetingUserStatusModel>) {
        request("") {
            addToListAndNotify(offlineList)
        }
    }

    /**
     * 更新本地数据，并添加到列表
     */
    private fun addToListAndNotify(dataList: MutableList<MeetingUserStatusModel>) {
        dispatchDiff(dataList)

        // Items are appended exactly as given, and no check is made for entries already in
        // totalList.
        totalList.addAll(dataList)

        callback?.onPageLoaded(AttendeePageData(ArrayList(totalList), hasMore))
    }

    /**
     * 更新邀请人员列表
     */
    fun markInvited(
        inviteList: List<MeetingUserStatusModel>,
        inviteTime: Long,
    ) {
        request("") {
            inviteList.forEach { item ->
                val index = totalList.indexOf(item)
                // Only items that equal an entry already in totalList get the invite time, and the
                // callback fires even when none matched.
                if (index >= 0) {
                    item.setLocalInvite(inviteTime)
                    totalList[index] = item
                }
            }

            callback?.onPageLoaded(AttendeePageData(ArrayList(totalList), hasMore))
        }
    }

}
