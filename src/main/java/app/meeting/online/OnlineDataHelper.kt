/*
 * Maintains the online attendee list in the inherited totalList. setAllLists rebuilds it as host,
 * then apply list, then the rest of the mic list, and stores that head in snapshotList so that
 * appended online users never repeat it. The single-user methods run inside request("") and change
 * one entry, and they notify callback with a copy only when something changed.
 */
package app.meeting.online

import com.zennoria.meeting.call.request.MeetingCtoModel
import com.zennoria.meeting.call.request.MeetingUserStatusModel
import attendee.AttendeePageData
import attendee.AttendeePageLoader

class OnlineDataHelper(meetingCtoModel: MeetingCtoModel, requestPageCount: Int) :
    AttendeePageLoader(meetingCtoModel, requestPageCount, "onlineData") {
    /**
     * Holds the head of the list as last built by setAllLists; it stays empty until then and is
     * kept across setOnlineList calls.
     */
    private val snapshotList: MutableList<MeetingUserStatusModel> = mutableListOf()

    fun removeOnlineUser(meetingUserStatusModel: MeetingUserStatusModel) {
        request("") {
            if (totalList.remove(meetingUserStatusModel)) {
                callback?.onPageLoaded(AttendeePageData(ArrayList(totalList), hasMore))
            }
        }
    }

    fun updateOnlineUser(meetingUserStatusModel: MeetingUserStatusModel) {
        request("") {
            val index = totalList.indexOf(meetingUserStatusModel)
            if (index >= 0) {
                totalList[index] = meetingUserStatusModel
                callback?.onPageLoaded(AttendeePageData(ArrayList(totalList), hasMore))
            }
        }
    }

    fun setApplyMike(userId: String?, isApply: Boolean) {
        request("") {
            // Matching is by userId, so a null userId matches the first entry whose userId is also
            // null.
            val index = totalList.indexOfFirst { it.userId == userId }
            if (index >= 0) {
                // The flag is set on a clone, and the clone then takes the stored entry's place.
                val newItem = totalList[index].clone()
                newItem.setApplyMike(isApply)
                totalList[index] = newItem
                callback?.onPageLoaded(AttendeePageData(ArrayList(totalList), hasMore))
            }
        }

    }

    fun updateUserFlags(userId: String?, censorFinish: Int, censorResult: Int, conflictState: Int) {
        request("") {
            val index = totalList.indexOfFirst { it.userId == userId }
            if (index >= 0) {
                // The flags are handed to copy in reverse order of this method's parameters
                val meetingUserStatusModel = totalList[index].copy(conflictState, censorResult, censorFinish)
                totalList[index] = meetingUserStatusModel
                callback?.onPageLoaded(AttendeePageData(ArrayList(totalList), hasMore))
            }
        }
    }


    fun setOnlineList(onlineList: MutableList<MeetingUserStatusModel>) {
        request("") {
            appendOnlineList(onlineList)
        }
    }


    fun setAllLists(
        applyList: MutableList<MeetingUserStatusModel>,
        conMikeList: MutableList<MeetingUserStatusModel>,
        onlineList: MutableList<MeetingUserStatusModel>,
        hostUserStatusModel: MeetingUserStatusModel,
    ) {
        request("") {
            snapshotList.clear()
            totalList.clear()
            totalList.addAll(applyList)
            // For example, apply [A, B] and mic [H, C], with H as host, give [H, A, B, C]; if no
            // host is in the mic list, hostUserStatusModel goes first instead.
            var hostModel = conMikeList.firstOrNull { meetingCtoModel.isHost(it.userId) }

            if (hostModel != null) {
                totalList.add(0, hostModel)
                // Removing the host here changes the caller's conMikeList and keeps the next
                // addAll from adding the host twice.
                conMikeList.remove(hostModel)
            } else {
                totalList.add(0, hostUserStatusModel)
            }

            totalList.addAll(conMikeList)
            snapshotList.addAll(totalList)
            appendOnlineList(onlineList)
        }
    }

    private fun appendOnlineList(onlineUserList: MutableList<MeetingUserStatusModel>) {
        dispatchDiff(onlineUserList)

        // dispatchDiff sees the full incoming list; after that, entries equal to the snapshot head
        // are dropped from the caller's list so they are not listed twice.
        onlineUserList.removeAll(snapshotList)
        totalList.addAll(onlineUserList)

        callback?.onPageLoaded(AttendeePageData(ArrayList(totalList), hasMore))
    }

}
