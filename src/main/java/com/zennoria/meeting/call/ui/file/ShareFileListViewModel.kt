/*
 * Backs the meeting's shared-file list: it loads, uploads, deletes and starts or stops sharing
 * files through RoomRepository, and reports outcomes to the screen through ThreadMutableLiveData
 * fields. The list itself lives in uploadHelper, whose listener copies each change into fileList.
 * ShareManager's fileShare state decides which branch a user action takes. Room status events
 * arrive through a ShareFileStatusListener registered in init, and bus events through an inner
 * subscriber that is registered in init and unregistered in onCleared.
 */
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
import share.ShareManager
import sharefile.ShareFileUploadManager
import app.util.ext.isCurrentUser

class ShareFileListViewModel(application: Application) : ChildMeetingViewModel(application) {

    /**
     * Internal so ShareFileStatusListener can remove files from it; the first access creates the
     * manager and wires its listener, so later list changes reach fileList.
     */
    internal val uploadHelper by lazy {
        ShareFileUploadManager().apply {
            // Each list the manager reports replaces fileList's value as a whole.
            setListener { setFileListValue(it) }
        }
    }

    /**
     * Created on first access in init, so it captures roomId at construction time.
     */
    private val meetingStatusHandler by lazy {
        ShareFileStatusListener(this, roomId)
    }

    /**
     * Kept as one field so that the same instance registered in init is the one unregistered in
     * onCleared.
     */
    private val eventSubscriber = ShareEventSubscriber()

    val fileList = ThreadMutableLiveData<List<ShareFileCtoModel>>()
    val shareChanged = ThreadMutableLiveData<Boolean>()
    val selectedFile = ThreadMutableLiveData<ShareFileCtoModel>()
    /**
     * Holds the item together with the dialog title that showShareConfirm builds for it.
     */
    val shareConfirm = ThreadMutableLiveData<Pair<ShareFileCtoModel, String>>()
    val otherShareFile = ThreadMutableLiveData<ShareFileCtoModel>()
    val toastMessage = ThreadMutableLiveData<String>()

    /**
     * Set when a participant without host rights in host mode has to ask the host before sharing
     * this item.
     */
    val waitingHostShareFile = ThreadMutableLiveData<ShareFileCtoModel>()

    init {
        registerEventHandler(meetingStatusHandler)
        EventBus.getInstance().register(eventSubscriber)
    }

    private fun setFileListValue(list: List<ShareFileCtoModel>) {
        fileList.value = list
    }

    /**
     * Registers fileId with the room, either a picked path or a retried file's id; on success the
     * returned model goes to uploadHelper.updateFile. A null result is ignored, and failures get
     * ResponseCallback's own handling, since onFail is not overridden here.
     */
    private fun submitFileShare(fileId: String, fileName: String?) {
        RoomRepository.addShareFile(roomId, fileId, fileName,
                object : ResponseCallback<ShareFileCtoModel>() {
                    override fun onSuccess(result: ShareFileCtoModel?) {
                        super.onSuccess(result)
                        if (result != null) {
                            uploadHelper.updateFile(result)
                        }
                    }
                })
    }

    fun retryShareFile(item: ShareFileCtoModel) {
        // The !! throws NullPointerException if the item has no file id.
        submitFileShare(item.getFileId()!!, item.getFileName())
    }

    fun stopShareIfCurrent(item: ShareFileCtoModel) {
        // Stops only when the item's id is the file shown; any other item is ignored.
        if (ShareManager.instance().fileShare.fileId == item.getId()) {
            RoomRepository.stopFileShare(roomId, item.getId(), StopShareFileCallback())
        }
    }

    fun confirmLocalShare(item: ShareFileCtoModel) {
        // If deviceHelper() returns null, nothing runs and the permission callback never fires.
        MeetingHelper.getInstance().deviceHelper()?.checkSharePermission {
            startSharingFile(item, it)
        }
    }

    /**
     * A denied permission leaves the local file id and share state untouched.
     */
    private fun startSharingFile(item: ShareFileCtoModel, isSuccess: Boolean) {
        if (isSuccess) {
            ShareManager.instance().fileShare.localFileId = item.getId()
            MeetingHelper.getInstance().startShare()
        }
    }

    /**
     * A null result or a null list leaves the current list as it is; otherwise loadAll hands the
     * new list back through the listener into fileList.
     */
    fun loadShareFileList() {
        RoomRepository.getShareFileList(roomId, object : ResponseCallback<ShareFileListCtoModel>() {
            override fun onSuccess(result: ShareFileListCtoModel?) {
                super.onSuccess(result)
                result?.let {
                    it.getList()?.let { it1 ->
                        uploadHelper.loadAll(it1)
                    }
                }
            }
        })
    }

    /**
     * Returns true after posting a toast naming who shows the file. Callers must stop on true.
     */
    private fun isFileDeleted(item: ShareFileCtoModel): Boolean {
        return if (ShareManager.instance().fileShare.isShowing(item.getId())) {
            messageLiveData.value = ResourceUtils.formatString(
                    MeetingStringRes.meeting_file_format_toast_delete,
                    ShareManager.instance().fileShare.sharingUserName
            )
            return true
        } else {
            false
        }
    }

    /**
     * A click on the file being shown only posts the toast from isFileDeleted; any other item
     * becomes selectedFile.
     */
    fun onShareFileClicked(item: ShareFileCtoModel) {
        if (isFileDeleted(item)) {
            return
        }

        selectedFile.value = item
    }

    /**
     * Branch order matters: a match on the file shown is handled first, then a file being shown, then
     * the host-mode check. Only the last path shares with no prompt or toast.
     */
    fun onShareFileAction(item: ShareFileCtoModel) {
        // Items whose upload did not succeed are ignored.
        if (!item.isSuccess()) {
            return
        }

        val currentFile = ShareManager.instance().fileShare
        if (currentFile.fileId == item.getId()) {
            // Only the user showing it can share the same file again; anyone else gets a
            // toast.
            if (currentFile.sharingUserId.isCurrentUser()) {
                shareFileNow(item)
            } else {
                messageLiveData.value = ResourceUtils.formatString(
                        MeetingStringRes.meeting_file_format_toast_share,
                        currentFile.sharingUserName
                )
            }
        } else if (currentFile.isActive()) {
            // A different file is being shown: its sharer gets the new item through
            // otherShareFile, while anyone else gets a toast on toastMessage naming the sharer.
            if (currentFile.sharingUserId.isCurrentUser()) {
                otherShareFile.value = item
            } else {
                toastMessage.value = ResourceUtils.formatString(
                        MeetingStringRes.meeting_file_share_dialog_no_tip,
                        currentFile.sharingUserName
                )
            }
        } else if (!requestHostShareFilePermissionIfNeeded(item)) {
            shareFileNow(item)
        }
    }

    /**
     * On success ShareFileCallback stamps the current user as sharer, posts the share-file event
     * and sets meetingEndedLiveData; errors 6000003 and 6000011 are shown from the server's
     * message.
     */
    fun shareFileNow(item: ShareFileCtoModel) {
        RoomRepository.startShareFile(roomId, item.getId(), ShareFileCallback(item, this))
    }

    // In host mode a participant without host rights has to ask the host first
    private fun requestHostShareFilePermissionIfNeeded(item: ShareFileCtoModel): Boolean {
        val handler = MeetingHelper.getInstance().deviceHelper()
        // The check applies only with a device helper, host mode and no host permission; any other
        // case returns false. For example, in host mode without permission: already waiting gives
        // a wait toast, otherwise the item is posted to waitingHostShareFile, and both return
        // true.
        if (handler != null && meetingCtoModel.isHostMode() && !handler.hasHostPermission()) {
            return if (handler.isWaitingForHost()) {
                messageLiveData.value = ResourceUtils.getString(MeetingStringRes.meeting_toast_wait_for_host)
                true
            } else {
                waitingHostShareFile.value = item
                true
            }
        }
        return false
    }

    fun showShareConfirm(item: ShareFileCtoModel) {
        val currentFile = ShareManager.instance().fileShare
        // Does nothing unless the item is the file shown. The title depends on whether
        // the current user shows it.
        if (currentFile.fileId == item.getId()) {
            val text = currentFile.let {
                if (it.sharingUserId.isCurrentUser()) {
                    ResourceUtils.formatStringWithRes(MeetingStringRes.meeting_dialog_stop_share_format_title,
                            MeetingStringRes.meeting_share_file)
                } else {
                    ResourceUtils.formatString(MeetingStringRes.meeting_dialog_stop_other_share_title,
                            it.sharingUserName,
                            ResourceUtils.getString(MeetingStringRes.meeting_share_file))
                }
            }
            shareConfirm.value = Pair(item, text)
        }
    }

    /**
     * Deleting the file being shown is refused with the toast from isFileDeleted; after the server
     * confirms, removing it from uploadHelper updates fileList.
     */
    fun removeSharedFile(item: ShareFileCtoModel) {
        if (isFileDeleted(item)) {
            return
        }
        RoomRepository.deleteShareFile(roomId, item.getId(), object : ResponseCallback<String>() {
            override fun onSuccess(result: String?) {
                super.onSuccess(result)
                uploadHelper.removeFile(item.getId())
            }
        })
    }

    fun pickShareFile(activity: Activity) {
        // The as cast throws if the "selector" service is missing or is not an ISelectorService.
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
            // Any change of the sharer's name marks the share as changed.
            shareChanged.value = true
        }

        @Subscribe
        fun onEvent(event: MeetingEvents.ShareChangedEvent) {
            // Only a file share that has stopped counts; started file shares and other share types
            // are ignored.
            if (event.isFileShare() && !event.isStarted()) {
                shareChanged.value = true
            }
        }
    }
}
