/*
 * Chat-record item for file messages. It shows the file icon, name and formatted size, and
 * forwards taps on the media block to the RecordClickListener. bindContent stores the
 * FileMsgEntity as that view's tag, and onItemClick reads it back from the tapped view. The tag is
 * therefore set before the listener is attached.
 */
package garlezo

import android.app.Activity
import android.view.View
import com.melvenix.android.domain.ChatRecord
import com.dornemex.eas.eclite.ui.image.lib.ImageUitls
import com.ten.cyzj.R
import com.galvonex.common.ui.adapter.recyclerview.base.ViewHolder
import com.galvonex.im.chat.entity.FileMsgEntity
import common.StringUtils

class FileContentItem(activity: Activity, private val onRecordClickListener: RecordClickListener) : ChatRecordItem(activity) {

    /**
     * One listener is shared across all binds; the message comes from the tapped view's tag, not
     * from anything captured when the listener was created.
     */
    private val clickListener: View.OnClickListener = View.OnClickListener { onItemClick(it) }

    private fun onItemClick(v: View) {
        // This cast holds because bindContent tags this view with the entity before attaching the
        // listener.
        val msg = v.tag as FileMsgEntity
        onRecordClickListener.onFileClick(v, msg)
    }

    override fun bindContent(holder: ViewHolder, chatRecord: ChatRecord, position: Int) {
        // The cast relies on accepts having matched, and accepts requires a FileMsgEntity.
        val fileMsgEntity = chatRecord.bizOriginalMsgInfo as FileMsgEntity

        holder.setImage(R.id.tag_list_item_app_icon, ImageUitls.getFileIcon(fileMsgEntity.ext, false))
        holder.setText(R.id.tag_list_item_app_title, fileMsgEntity.name)
        // A null formatted size shows as an empty description.
        holder.setText(R.id.tag_list_item_app_description, StringUtils.formatSize(fileMsgEntity.size) ?: "")
        holder.setTag(R.id.im_merge_item_content_media_ly, fileMsgEntity)
                .setOnClickListener(R.id.im_merge_item_content_media_ly, clickListener)
    }

    override fun getContentLayout(): Int {
        return R.layout.im_merge_item_content_media
    }

    override fun accepts(item: ChatRecord, position: Int): Boolean {
        // Matches only file messages with ftype 0. A non-file message yields null, which does not
        // equal 0, so the result is false.
        return (item.bizOriginalMsgInfo as? FileMsgEntity)?.ftype == 0
    }
}
