/*
 * Loads the attendees offered for host transfer and carries out the transfer. loadInitialData
 * fetches the connected and online lists together, registers both with personSyncHelper, and seeds
 * transferDataHelper with them plus the current user. transferDataHelper reports pages through
 * AttendeePageCallback, which posts them to pageLiveData for the screen to observe.
 * loadMoreAttendees requests further pages using the helper's page position and appends the
 * results. The two transfer methods differ only in their callbacks: one records the new host
 * locally, the other announces the handover and leaves.
 */
package com.zennoria.meeting.call.ui.transfer

import android.annotation.SuppressLint
import android.app.Application

import com.galvonex.livedata.ThreadMutableLiveData
import com.galvonex.meeting.common.request.NetworkErrorHandler
import com.zennoria.meeting.call.helper.MeetingHelper
import com.zennoria.meeting.call.request.MeetingUserStatusListModel
import com.zennoria.meeting.call.request.MeetingUserStatusModel
import com.zennoria.meeting.call.request.RoomCallback
import com.zennoria.meeting.call.request.RoomRepository
import com.zennoria.meeting.call.ui.child.ChildMeetingPersonViewModel

import helper.TransferDataHelper


import attendee.AttendeePageData
import attendee.AttendeePageLoader
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers


import logging.Logger

class TransferHostViewModel(application: Application) :
    ChildMeetingPersonViewModel(application) {
    private val tag = "TransferHostViewModel"
    /**
     * Page size of 30, shared by the helper and by every online-list request.
     */
    private val PAGE_SIZE = 30
    val pageLiveData = ThreadMutableLiveData<AttendeePageData>()
    private val transferDataHelper: TransferDataHelper by lazy {
        TransferDataHelper(meetingCtoModel, PAGE_SIZE).apply {
            callback = AttendeePageCallback(
                this@TransferHostViewModel
            )
        }
    }

    class AttendeePageCallback(private val model: TransferHostViewModel) :
        AttendeePageLoader.Callback {
        /**
         * Publishes each page the helper builds to observers and logs how many items it holds.
         */
        override fun onPageLoaded(page: AttendeePageData) {
            model.apply {
                pageLiveData.value = page
                Logger.e(
                    tag,
                    "transfer:" + page.items.size
                            + " "
                )
            }
        }
    }

    /**
     * On success, records the new host locally using the id and name captured when the callback
     * was built.
     */
    class TransferToUserCallback(private val userId: String, private val userName: String) :
        RoomCallback() {
        override fun onSuccess() {
            super.onSuccess()
            MeetingHelper.getInstance()
                .onHostChanged(userId, userName)
        }
    }

    /**
     * After the server replies, announces the transfer, then marks the local user as leaving
     * before leaving the meeting.
     */
    class TransferHostCallback : NetworkErrorHandler() {
        override fun onResult(msg: String) {
            super.onResult(msg)
            MeetingHelper.getInstance().onHostTransferred()
            MeetingHelper
                .getInstance()
                .setLeaving(true)
                .leave()
        }
    }

    fun transferHostTo(userId: String, userName: String) {

        RoomRepository.transferHost(
            roomId,
            userId,
            TransferToUserCallback(
                userId,
                userName
            )
        )
    }

    // 载入更多人员
    fun loadMoreAttendees() {
        // No request is made when the helper reports no more pages, or when getNextPage returns
        // null.
        if (transferDataHelper.hasMore) {
            transferDataHelper.getNextPage()?.apply {
                // pageIndex and lastKey come from the next-page descriptor, so each request
                // continues from where the previous page ended.
                RoomRepository.getOnlineDataPage(roomId, pageIndex, lastKey, PAGE_SIZE)
                    .subscribe {
                        onUserListLoaded(it)
                    }
            }
        }


    }

    fun transferHost(newHostId: String) {
        // Takes the room id from MeetingHelper, while transferHostTo uses the inherited roomId.
        val roomId = MeetingHelper.getInstance().roomId
        RoomRepository.transferHost(
            roomId,
            newHostId,
            TransferHostCallback()
        )
    }

    private fun onUserListLoaded(list: MeetingUserStatusListModel) {
        // Users are synced before they are appended, so personSyncHelper already knows them when
        // the new page is built.
        personSyncHelper.syncUsers(list.list)
        transferDataHelper.appendUsers(list.list)
    }

    override fun onCleared() {
        super.onCleared()
        transferDataHelper.release()
    }

    @SuppressLint("CheckResult")
    fun loadInitialData() {
        // The combiner runs once, after both requests have emitted; its string result is ignored
        // by the empty subscriber.
        Observable.zip(
            RoomRepository.getConMikeList2(
                roomId
            ),
            RoomRepository.getOnlineList(
                roomId,
                PAGE_SIZE
            )
        ) { connectedMember, onlineMember ->
            personSyncHelper.addUsers(
                connectedMember.list,
                true
            )
            personSyncHelper.addUsers(
                onlineMember.list,
                false
            )
            // Looks up the current user in personSyncHelper, which by now holds both lists just
            // added, and builds a status model from that record.
            val curUserName = personSyncHelper.getPerson(
                MeetingHelper.getInstance().getCurrentUserId()
            )
            val curUserStatusModel =
                MeetingUserStatusModel.generate(
                    MeetingHelper.getInstance().getCurrentUserId(),
                    curUserName
                )
            // Seeds the helper with both lists and the current user; the resulting pages come back
            // through AttendeePageCallback.
            transferDataHelper.setInitialData(
                connectedMember.list,
                onlineMember.list,
                curUserStatusModel
            )
            ""
        }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
            }
    }


}
