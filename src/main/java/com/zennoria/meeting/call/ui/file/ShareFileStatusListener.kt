/*
 * Forwards room status events to ShareFileListViewModel, after the base handler runs. A share
 * status change reloads the whole file list, and a deleted file's id is removed from uploadHelper,
 * which refreshes fileList; a null id is skipped.
 */
package com.zennoria.meeting.call.ui.file

import com.zennoria.meeting.call.control.MeetingStatusHandler

class ShareFileStatusListener(private val viewModel: ShareFileListViewModel, roomId: String?) : MeetingStatusHandler(roomId) {
    override fun onShareStatusChanged(userId: String?, eventType: String?, enabled: Boolean, data: String?) {
        super.onShareStatusChanged(userId, eventType, enabled, data)
        viewModel.loadShareFileList()
    }

    override fun onShareFileDeleted(userId: String?, eventType: String?, fileId: String?, data: String?) {
        super.onShareFileDeleted(userId, eventType, fileId, data)
        fileId?.let { viewModel.uploadHelper.removeFile(it) }
    }
}
