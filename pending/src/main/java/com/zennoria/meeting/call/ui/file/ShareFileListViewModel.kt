package com.zennoria.meeting.call.ui.file

import android.app.Activity
import android.app.Application
import com.squareup.otto.Subscribe
import com.galvonex.livedata.ThreadMutableLiveData
import com.galvonex.meeting.common.request.ResponseCallback
import com.galvonex.service.ISelectorService
import com.zennoria.meeting.call.helper.MeetingHelper
import com.zennoria.meeting.call.request.RoomRepository
import com.zennoria.meeting.call.ui.child.ChildMeetingViewModel
import common.EventBus
import common.ResourceUtils
import event.MeetingEvents
import locator.ServiceLocator
import res.MeetingStringRes
import rx.e
import sharefile.ShareFileUploadManager
import user.UserUtils

class ShareFileListViewModel(application: Application) : ChildMeetingViewModel(application) {

    /**
     * Lazy, so the listener is attached before any first use. Every list the upload manager
     * reports is pushed into fileList.
     */
    internal val uploadHelper by lazy {
        ShareFileUploadManager().apply {
            setListener { setFileListValue(it) }
        }
    }

    /**
     * Created on first access in init, so it captures getRoomId2() at construction time.
     */
    private val meetingStatusHandler by lazy {
        ShareFileStatusListener(this, getRoomId2())
    }

    private val eventSubscriber = ShareEventSubscriber()

    val fileList = ThreadMutableLiveData<List<ShareFileCtoModel>>()
    val shareChanged = ThreadMutableLiveData<Boolean>()
    val selectedFile = ThreadMutableLiveData<ShareFileCtoModel>()
    val shareConfirm = ThreadMutableLiveData<Pair<ShareFileCtoModel, String>>()
    val otherShareFile = ThreadMutableLiveData<ShareFileCtoModel>()
    val toastMessage = ThreadMutableLiveData<String>()

    val waitingHostShareFile = ThreadMutableLiveData<ShareFileCtoModel>()

    /**
     * Runs after the property initializers above, so eventSubscriber is already built. Moving this
     * block above its declaration would register null.
     */
    init {
        registerEventHandler(meetingStatusHandler)
        EventBus.getInstance().register(eventSubscriber)
    }

    private fun setFileListValue(list: List<ShareFileCtoModel>) {
        fileList.value = list
    }

    private fun submitFileShare(fileId: String, fileName: String?) {
        RoomRepository.addShareFile(getRoomId2(), fileId, fileName,
                object : ResponseCallback<ShareFileCtoModel>() {
                    override fun onSuccess(result: ShareFileCtoModel?) {
                        super.onSuccess(result)
                        // A null result leaves the upload list unchanged.
                        if (result != null) {
                            uploadHelper.updateFile(result)
                        }
                    }
                })
    }

    fun retryShareFile(item: ShareFileCtoModel) {
        // getFileId() must be non-null here; a null throws before any request is sent.
        submitFileShare(item.getFileId()!!, item.getFileName())
    }

    fun stopShareIfCurrent(item: ShareFileCtoModel) {
        // Stops only when the item's id equals e.a().b.a; any other item is ignored.
        if (e.a().b.a == item.getId()) {
            RoomRepository.stopShareFile(getRoomId2(), item.getId(), StopShareFileCallback())
        }
    }

    fun confirmLocalShare(item: ShareFileCtoModel) {
        // With no local device helper nothing happens.
        MeetingHelper.getInstance().getLocalDeviceHelper()?.checkSharePermission {
            startSharingFile(item, it)
        }
    }

    private fun startSharingFile(item: ShareFileCtoModel, isSuccess: Boolean) {
        // Only a granted permission records the id and starts sharing; a denial does nothing.
        if (isSuccess) {
            e.a().b.d = item.getId()
            MeetingHelper.getInstance().startShare()
        }
    }

    fun loadShareFileList() {
        RoomRepository.getShareFileList(getRoomId2(), object : ResponseCallback<ShareFileListCtoModel>() {
            override fun onSuccess(result: ShareFileListCtoModel?) {
                super.onSuccess(result)
                // A null response or null list leaves the current list as it is.
                result?.let {
                    it.getList()?.let { it1 ->
                        uploadHelper.loadAll(it1)
                    }
                }
            }
        })
    }

    /**
     * Returns true after posting a toast with e.a().b.e. Callers must stop on true.
     */
    private fun isFileDeleted(item: ShareFileCtoModel): Boolean {
        return if (e.a().e(item.getId())) {
            getMessageLiveData().value = ResourceUtils.formatString(
                    MeetingStringRes.meeting_file_format_toast_delete,
                    e.a().b.e
            )
            return true
        } else {
            false
        }
    }

    fun onShareFileClicked(item: ShareFileCtoModel) {
        if (isFileDeleted(item)) {
            return
        }

        selectedFile.value = item
    }

    /**
     * Branch order matters: a match on currentFile.a is handled first, then currentFile.e(), then
     * the host-mode check. Only the last path shares with no prompt or toast.
     */
    fun onShareFileAction(item: ShareFileCtoModel) {
        // Items whose isSuccess() is false are ignored.
        if (!item.isSuccess()) {
            return
        }

        val currentFile = e.a().b
        if (currentFile.a == item.getId()) {
            // Only the user in currentFile.b can share the same file again; anyone else gets a
            // toast.
            if (UserUtils.isCurrentUser(currentFile.b)) {
                shareFileNow(item)
            } else {
                getMessageLiveData().value = ResourceUtils.formatString(
                        MeetingStringRes.meeting_file_format_toast_share,
                        currentFile.e
                )
            }
        } else if (currentFile.e()) {
            if (UserUtils.isCurrentUser(currentFile.b)) {
                otherShareFile.value = item
            } else {
                toastMessage.value = ResourceUtils.formatString(
                        MeetingStringRes.meeting_file_share_dialog_no_tip,
                        currentFile.e
                )
            }
        } else if (!requestHostShareFilePermissionIfNeeded(item)) {
            shareFileNow(item)
        }
    }

    fun shareFileNow(item: ShareFileCtoModel) {
        RoomRepository.startShareFile(getRoomId2(), item.getId(), ShareFileCallback(item, this))
    }

    // In host mode a participant without host rights has to ask the host first
    private fun requestHostShareFilePermissionIfNeeded(item: ShareFileCtoModel): Boolean {
        val handler = MeetingHelper.getInstance().getLocalDeviceHelper()
        if (handler != null && getMeetingCtoModel().isHostMode() && !handler.hasHostPermission()) {
            // Both branches return true. A pending request only shows a toast; otherwise the item
            // goes to waitingHostShareFile for the host request.
            return if (handler.isWaitingForHost()) {
                getMessageLiveData().value = ResourceUtils.getString(MeetingStringRes.meeting_toast_wait_for_host)
                true
            } else {
                waitingHostShareFile.value = item
                true
            }
        }
        return false
    }

    fun showShareConfirm(item: ShareFileCtoModel) {
        val currentFile = e.a().b
        // Does nothing unless the item's id equals currentFile.a. The title depends on whether
        // currentFile.b is the current user.
        if (currentFile.a == item.getId()) {
            val text = currentFile.let {
                if (UserUtils.isCurrentUser(it.b)) {
                    ResourceUtils.formatStringWithRes(MeetingStringRes.meeting_dialog_stop_share_format_title,
                            MeetingStringRes.meeting_share_file)
                } else {
                    ResourceUtils.formatString(MeetingStringRes.meeting_dialog_stop_other_share_title,
                            it.e,
                            ResourceUtils.getString(MeetingStringRes.meeting_share_file))
                }
            }
            shareConfirm.value = Pair(item, text)
        }
    }

    /**
     * The local entry is removed only after the server succeeds; on failure it stays.
     */
    fun removeSharedFile(item: ShareFileCtoModel) {
        if (isFileDeleted(item)) {
            return
        }
        RoomRepository.deleteShareFile(getRoomId2(), item.getId(), object : ResponseCallback<String>() {
            override fun onSuccess(result: String?) {
                super.onSuccess(result)
                uploadHelper.removeFile(item.getId())
            }
        })
    }

    fun pickShareFile(activity: Activity) {
        val service = ServiceLocator.getInstance().getService("selector") as ISelectorService
        service.selectDocumentation(activity,
                ResourceUtils.getString(MeetingStringRes.meeting_share_select_file_title)) { path, fileName ->
            if (path != null) {
                submitFileShare(path, fileName)
            }
        }
    }

    override fun onCleared() {
        super.onCleared()
        EventBus.getInstance().unregister(eventSubscriber)
    }

    private inner class ShareEventSubscriber {
        @Subscribe
        fun onEvent(event: MeetingEvents.ShareFileUserNameEvent) {
            shareChanged.value = true
        }

        @Subscribe
        fun onEvent(event: MeetingEvents.ShareChangedEvent) {
            // Only a file share that has stopped triggers a refresh; starts and other share kinds
            // are ignored.
            if (event.isFileShare() && !event.isStarted()) {
                shareChanged.value = true
            }
        }
    }
}
