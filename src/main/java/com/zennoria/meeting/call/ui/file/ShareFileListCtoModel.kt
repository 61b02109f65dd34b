package com.zennoria.meeting.call.ui.file

/**
 * The files shared in a meeting, as the meeting server lists them.
 */
class ShareFileListCtoModel {
    private var list: List<ShareFileCtoModel>? = null

    fun getList() = list
}
