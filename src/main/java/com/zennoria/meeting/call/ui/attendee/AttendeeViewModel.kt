/*
 * Drives an attendee screen for one meeting room by holding the online and offline member lists,
 * the online and total counts and the share and invite signals in live data that the screen
 * observes. Data comes in from RoomRepository requests, meeting callbacks and Otto bus events. It
 * is synced into personSyncHelper and then handed to OnlineDataHelper or OfflineDataHelper, whose
 * page callbacks publish the results. Inviting is a round trip: resetInviteToken posts a request
 * carrying a fresh token, and the reply comes back on the bus and is exposed by getLocalMainData.
 * onLocalMainDataResponse opens the person selector only when the reply's token matches.
 * Construction registers both listeners, and onCleared releases the online helper and unregisters
 * the bus receiver.
 */
package com.zennoria.meeting.call.ui.attendee

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Application
import android.text.TextUtils
import common.EventBus
import common.ResourceUtils
import com.dornemex.eas.eclite.model.PersonDetail
import com.squareup.otto.Subscribe
import com.galvonex.livedata.ThreadMutableLiveData
import com.galvonex.service.ISelectorService
import com.zennoria.meeting.call.control.MeetingEventAdapter
import com.zennoria.meeting.call.helper.MeetingHelper
import com.zennoria.meeting.call.request.MeetingUserStatusListModel
import com.zennoria.meeting.call.request.MeetingUserStatusModel
import com.zennoria.meeting.call.request.RoomRepository
import com.zennoria.meeting.call.ui.child.ChildMeetingPersonViewModel
import com.zennoria.meeting.call.ui.social.SocialViewModelAdapter
import com.galvonex.meeting.common.request.ResponseCallback
import attendee.AttendeePageData
import attendee.AttendeePageLoader
import page.AttendeePageRequest
import meeting.attendee.AttendeeActionViewModel
import app.meeting.offline.OfflineDataHelper
import app.meeting.online.OnlineDataHelper
import app.util.ext.isCurrentUser
import store.Operation
import locator.ServiceLocator
import logging.Logger
import event.MeetingEvents
import event.MeetingEvents.ActiveApplyEvent
import event.MeetingEvents.LocalInviteEvent
import event.MeetingEvents.ResponseLocalMainDataEvent
import event.MeetingEvents.ShareChangedEvent
import io.reactivex.Observable
import res.MeetingStringRes
import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.UUID

/**
 * 成员 view model
 */
class AttendeeViewModel(application: Application) : ChildMeetingPersonViewModel(application), SocialViewModelAdapter.SocialAdapterOwner, AttendeeActionViewModel.AttendeeActionViewModelOwner {

    private val logTag = "AttendeeViewModel"

    private val socialViewModel: SocialViewModelAdapter by lazy {
        SocialViewModelAdapter(meetingCtoModel, messageLiveData)
    }

    private val attendeeActionViewModel by lazy {
        // After a kick, the user is dropped from the online list and the online count goes down by
        // one, for example from 12 to 11; a count that was never set stays null.
        AttendeeActionViewModel(meetingCtoModel, messageLiveData, object : AttendeeActionViewModel.KickListener {
            override fun onUserKicked(item: MeetingUserStatusModel) {
                onlineDataHelper.removeOnlineUser(item)
                val currentValue = onlineCountLiveData.value
                currentValue?.let {
                    onlineCountLiveData.value = currentValue - 1
                }
            }
        })
    }

    override fun getActionViewModel(): AttendeeActionViewModel {
        return attendeeActionViewModel
    }

    //事件监听
    private val eventHandler: MeetingEventAdapter by lazy {
        // Each override calls super first, then forwards mike-cancel and status-flag changes for
        // the room to the online helper so the list updates without a reload.
        object : MeetingEventAdapter(roomId) {
            override fun onApplyMikeCanceled(channelId: String?, userId: String?, extra: String?) {
                super.onApplyMikeCanceled(channelId, userId, extra)
                onlineDataHelper.setApplyMike(userId, false)
            }

            override fun onUserStatusChanged(channelId: String?, userId: String?, conId: String?, flags: Int, cameraState: Int, cameraIdentify: Int, cameraType: Int) {
                super.onUserStatusChanged(channelId, userId, conId, flags, cameraState, cameraIdentify, cameraType)
                onlineDataHelper.updateUserFlags(userId, flags, cameraState, cameraIdentify)
            }
        }
    }

    // 成员列表
    private val onlineLiveData = ThreadMutableLiveData<AttendeePageData>()
    private val offlineLiveData = ThreadMutableLiveData<AttendeePageData>()
    // 共享状态
    private val shareChangedLiveData = ThreadMutableLiveData<Boolean>()
    // 在线人数
    private val onlineCountLiveData = ThreadMutableLiveData<Int>()
    // 成员总人数
    private val totalLiveData = ThreadMutableLiveData<Int>()

    /**
     * Holds the last ResponseLocalMainDataEvent seen on the bus, which may answer an invite token
     * that is no longer current.
     */
    private val localMainDataLiveData = ThreadMutableLiveData<ResponseLocalMainDataEvent>()

    private val inviteSuccessLiveData = ThreadMutableLiveData<Boolean>()

    private val onlineDataHelper: OnlineDataHelper by lazy {
        // The page size of 30 matches the size passed to RoomRepository in loadOfflinePage,
        // loadAllData and reloadOnline, and each page the helper assembles is published through
        // onlineLiveData.
        OnlineDataHelper(meetingCtoModel, 30).apply {
            callback = object : AttendeePageLoader.Callback {
                override fun onPageLoaded(page: AttendeePageData) {
                    onlineLiveData.value = page
                    Logger.log(this@AttendeeViewModel.logTag, "online:${page.items.size} ")
                }
            }
        }
    }

    private val offlineDataHelper: OfflineDataHelper by lazy {
        OfflineDataHelper(meetingCtoModel, 30).apply {
            callback = object : AttendeePageLoader.Callback {
                override fun onPageLoaded(page: AttendeePageData) {
                    offlineLiveData.value = page
                    Logger.log(this@AttendeeViewModel.logTag, "offline:${page.items.size} ")
                }
            }
        }
    }

    /**
     * BusEventReceiver is an inner class so its subscribers can reach this model's live data; this
     * same instance must be the one unregistered in onCleared.
     */
    private val busEventReceiver = BusEventReceiver()

    /**
     * Both lazy listeners are created here, so roomId and meetingCtoModel must already be usable
     * while the parent is constructing.
     */
    init {
        registerEventHandler(eventHandler)
        EventBus.getInstance().register(busEventReceiver)
    }

    private inner class BusEventReceiver {

        @Subscribe
        fun onEvent(event: ShareChangedEvent) {
            // This only ever posts true, so observers treat each emission as a signal and not as a
            // state.
            shareChangedLiveData.value = true
        }

        @Subscribe
        fun onEvent(event: ActiveApplyEvent) {
            onlineDataHelper.setApplyMike(event.user.userId, true)
        }

        @Subscribe
        fun onEvent(event: LocalInviteEvent) {
            offlineDataHelper.markInvited(event.list, event.time)
        }

        @Subscribe
        fun onEvent(event: ResponseLocalMainDataEvent) {
            localMainDataLiveData.value = event
        }
    }

    /**
     * Total is reset to 0 until onOfflineLoaded writes listModel.total from the first page of a
     * default request.
     */
    fun refresh() {
        totalLiveData.value = 0
        loadOfflinePage(AttendeePageRequest())
    }

    @SuppressLint("CheckResult")
    fun loadOfflinePage(request: AttendeePageRequest) {
        // Each response goes to onOfflineLoaded, which updates the total, syncs persons and feeds
        // the offline helper.
        RoomRepository.getOfflinePage(roomId, request.pageIndex, request.lastKey, 30)
                .subscribe { this@AttendeeViewModel.onOfflineLoaded(it) }
    }

    @SuppressLint("CheckResult")
    fun loadAllData() {
        // The cached count is shown at once, before the three requests below return.
        onlineCountLiveData.value = Operation.get().onlineCount

        // Only in host mode are up to 500 entries fetched; otherwise an empty model stands in, so
        // zip still has three sources to wait on.
        val s = if (meetingCtoModel.isMyHostMode) RoomRepository.getConMikeList(roomId, 500) else Observable.just(MeetingUserStatusListModel())
        // zip emits once after all three sources emit, and the combiner writes the online total,
        // the mike list and the count, then syncs persons. addUsers is passed true for both mike
        // lists and false for the online list. The host entry is built after these syncs so
        // getPerson can find the host, and the empty string return only satisfies zip.
        Observable.zip(
                RoomRepository.getConMikeList2(roomId),
                s,
                RoomRepository.getOnlineList(roomId, 30)
        ) { t1, t2, t3 ->
            Logger.log("zip", ": ${Thread.currentThread().name}")

            Operation.get().setOnlineTotal(t3.total)
            MeetingHelper.getInstance().setConMikeList(t1)
            onlineCountLiveData.value = Operation.get().onlineCount

            personSyncHelper.addUsers(t1.list, true)
            personSyncHelper.addUsers(t2.list, true)
            personSyncHelper.addUsers(t3.list, false)

            val hostModel = MeetingUserStatusModel.generate(meetingCtoModel.hostUserId, personSyncHelper.getPerson(meetingCtoModel.hostUserId))
            onlineDataHelper.setAllLists(t2.list, t1.list, t3.list, hostModel)
            ""
        }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::noop)
    }

    /**
     * This consumes the zip result so subscribe has a target.
     */
    private fun noop(@Suppress("UNUSED_PARAMETER") any: String) {}

    fun getLocalMainData(): ThreadMutableLiveData<ResponseLocalMainDataEvent> {
        return localMainDataLiveData
    }

    //总人数
    fun getTotalLiveData(): ThreadMutableLiveData<Int> {
        return totalLiveData
    }

    fun getOfflineLiveData(): ThreadMutableLiveData<AttendeePageData> {
        return offlineLiveData
    }

    fun getOnlineCountLiveData(): ThreadMutableLiveData<Int> {
        return onlineCountLiveData
    }

    fun getOnlineLiveData(): ThreadMutableLiveData<AttendeePageData> {
        return onlineLiveData
    }

    fun getShareChangedLiveData(): ThreadMutableLiveData<Boolean> {
        return shareChangedLiveData
    }

    fun onLocalMainDataResponse(event: ResponseLocalMainDataEvent, activity: Activity) {
        // A token mismatch means the reply answers a different or older request, so it is ignored.
        if (TextUtils.equals(inviteToken, event.token)) {
            val existingIds = ArrayList<String>()
            event.list.forEach { user -> existingIds.add(user.userId) }

            ServiceLocator.getInstance()
                    .getService<ISelectorService>("selector")
                    .selectPerson(activity, existingIds) { result ->
                        val arrayList = ArrayList<PersonDetail>()
                        // Selected people are skipped when they have no wbUserId, are the current
                        // user or are already present. For example, existing [a, b] with picks [b,
                        // c, self] invites only [c].
                        result.forEach { item ->
                            if (item.wbUserId.isNullOrEmpty()) return@forEach
                            if (!item.wbUserId.isCurrentUser()) {
                                if (!existingIds.contains(item.wbUserId)) {
                                    arrayList.add(item)
                                }
                            }
                        }

                        inviteUsers(arrayList)
                    }
        }
    }

    /**
     * This is replaced by resetInviteToken and compared in onLocalMainDataResponse.
     */
    private var inviteToken: String = ""

    fun reloadOffline() {
        // A null next page means there is nothing left to request.
        offlineDataHelper.getNextPage()?.let { loadOfflinePage(it) }
    }

    fun reloadOnline() {
        // Both hasMore and a non-null next page are required before a request is made, and the
        // result goes to onOnlineLoaded.
        if (onlineDataHelper.hasMore) {
            onlineDataHelper.getNextPage()?.let {
                RoomRepository.getOnlineDataPage(roomId, it.pageIndex, it.lastKey, 30)
                        .subscribe { listModel -> onOnlineLoaded(listModel) }
            }
        }
    }

    fun muteAll() {
        RoomRepository.setMuteAll(roomId, true, object : ResponseCallback<String>() {
            override fun onSuccess(data: String) {
                super.onSuccess(data)
                // The mute-all toast is shown only on success.
                messageLiveData.value = ResourceUtils.getString(MeetingStringRes.meeting_toast_mute_all)
            }
        })
    }

    fun updateUserStatus(item: MeetingUserStatusModel) {
        RoomRepository.updateUserStatus(roomId, item.userId, SetUserStatusCallback(item))
    }

    inner class SetUserStatusCallback(private val item: MeetingUserStatusModel) : ResponseCallback<String>() {
        override fun onSuccess(data: String) {
            super.onSuccess(data)
            // Listeners receive item.clone() and not the item held by this callback.
            MeetingEvents.notifyUserStatusChanged(item.clone())
        }
    }

    fun resetInviteToken() {
        // A new UUID for each attempt makes replies to earlier requests fail the token check.
        inviteToken = UUID.randomUUID().toString()
        MeetingEvents.requestLocalMainData(inviteToken)
    }

    override fun getSocialAdapter2(): SocialViewModelAdapter {
        return socialViewModel
    }

    override fun onCleared() {
        super.onCleared()
        // Calling the lazy onlineDataHelper here creates it if nothing used it before.
        onlineDataHelper.release()
        EventBus.getInstance().unregister(busEventReceiver)
    }

    private fun inviteUsers(selected: List<PersonDetail>) {
        // ids and userStatusList are filled in the same order from the selection, with one status
        // model built per person.
        val ids = ArrayList<String>()
        val userStatusList = ArrayList<MeetingUserStatusModel>()
        selected.forEach {
            ids.add(it.wbUserId)
            val personMike = MeetingUserStatusModel.generate(it.wbUserId, it)
            userStatusList.add(personMike)
        }

        // The room id is read from meetingCtoModel at call time.
        val roomId = meetingCtoModel.roomId
        RoomRepository.invite(roomId, ids, object : ResponseCallback<String>() {
            override fun onSuccess(data: String) {
                super.onSuccess(data)
                inviteSuccessLiveData.value = true
                // On success, the local invite is posted with the current time and comes back
                // through BusEventReceiver, which has offlineDataHelper mark those users as
                // invited.
                MeetingEvents.postLocalInvite(userStatusList, System.currentTimeMillis())
            }
        })
    }

    private fun onOfflineLoaded(listModel: MeetingUserStatusListModel) {
        Logger.log("askOfflineData", ": ${Thread.currentThread().name}")
        totalLiveData.value = listModel.total
        // Persons are synced before the offline helper receives the list.
        personSyncHelper.syncUsers(listModel.list)
        offlineDataHelper.showOfflineUsers(listModel.list)
    }

    private fun onOnlineLoaded(listModel: MeetingUserStatusListModel) {
        // The shared total is written first, and the count is then read back from Operation, which
        // derives it.
        Operation.get().setOnlineTotal(listModel.total)
        onlineCountLiveData.value = Operation.get().onlineCount
        personSyncHelper.syncUsers(listModel.list)
        onlineDataHelper.setOnlineList(listModel.list)
    }
}
