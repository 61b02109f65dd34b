/*
 * Renders an app-share chat record as a row with a thumbnail, a title and a description.
 * bindContent fills the views and stores the share entity as the tag of the content layout. The
 * single click listener reads that tag back and passes it to RecordClickListener.onAppShareClick.
 */
package garlezo

import android.app.Activity
import android.view.View
import android.widget.ImageView
import com.melvenix.android.domain.ChatRecord
import com.ten.cyzj.R
import com.galvonex.common.ui.adapter.recyclerview.base.ViewHolder
import com.galvonex.im.chat.entity.AppShareMsgEntity
import com.galvonex.utils.ImageRequestBuilder

class AppShareRecordItem(private val activity: Activity, private val listener: RecordClickListener) :
    ChatRecordItem(activity) {
    /**
     * One listener instance serves every bound row, because each row's entity is carried on its
     * view tag rather than captured here.
     */
    private val clickListener = View.OnClickListener { v ->
        onAppShareItemClick(v)
    }

    private fun onAppShareItemClick(v: View) {
        // This cast only holds because bindContent sets the tag to an AppShareMsgEntity before it
        // attaches this listener.
        listener.onAppShareClick(v.tag as AppShareMsgEntity)
    }

    override fun bindContent(holder: ViewHolder, item: ChatRecord, position: Int) {
        // The cast relies on accepts having returned true for the same record.
        val entity = item.bizOriginalMsgInfo as AppShareMsgEntity
        val request = ImageRequestBuilder.from(activity)
            .setUrlWithSpec(entity.thumbUrl)
            .circlePlaceholder(R.drawable.mark_tip_link)
            .setOutline()

        holder.getView<ImageView>(R.id.tag_list_item_app_icon).let { imageView ->
            request.into(imageView as ImageView)
        }

        holder.setText(R.id.tag_list_item_app_title, entity.title)
        holder.setText(R.id.tag_list_item_app_description, entity.content)

        // The tag must be set before the listener, so a click always finds the entity for the row
        // being shown.
        holder.setTag(R.id.im_merge_item_content_media_ly, entity)
            .setOnClickListener(R.id.im_merge_item_content_media_ly, clickListener)
    }

    override fun accepts(item: ChatRecord, position: Int): Boolean {
        return item.bizOriginalMsgInfo is AppShareMsgEntity
    }

    override fun getContentLayout(): Int {
        return R.layout.im_merge_item_content_media
    }
}
