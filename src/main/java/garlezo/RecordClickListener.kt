/*
 * Collects every click callback that the record items need into one interface. It inherits the
 * content, preview, file and app-share callbacks and adds callbacks for merged messages and media.
 */
package garlezo

import com.melvenix.android.domain.MarkMedia
import com.galvonex.im.chat.entity.MergeMsgEntitiy
import msgview.AppShareMsgItem
import msgview.ContentMsgItem
import msgview.FileMsgListener
import msgview.PreviewMsgItem

interface RecordClickListener : ContentMsgItem.OnContentClickListener, PreviewMsgItem.OnPreviewClickListener,
    FileMsgListener.OnFileClickListener, AppShareMsgItem.OnAppShareClickListener {
    fun onMergeClick(mergeEntity: MergeMsgEntitiy)
    fun onMediaClick(media: MarkMedia)
}
