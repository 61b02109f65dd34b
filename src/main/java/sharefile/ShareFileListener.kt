package sharefile

import com.zennoria.meeting.call.ui.file.ShareFileCtoModel

/**
 * Hears the shared files each time their list changes, in the order they are shown.
 */
fun interface ShareFileListener {
    fun onFilesChanged(list: List<ShareFileCtoModel>)
}
