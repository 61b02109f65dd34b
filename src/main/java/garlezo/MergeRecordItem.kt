/*
 * Renders a merged-message record through a ChatRecordLayout that shows its title and merged
 * content. A click hands the stored MergeMsgEntitiy to RecordClickListener.onMergeClick.
 */
package garlezo

import android.app.Activity
import android.view.View
import com.melvenix.android.domain.ChatRecord
import com.ten.cyzj.R
import com.galvonex.common.ui.adapter.recyclerview.base.ViewHolder
import com.galvonex.im.chat.entity.MergeMsgEntitiy
import com.galvonex.im.merge.ChatRecordLayout

class MergeRecordItem(activity: Activity, onRecordClickListener: RecordClickListener) :
    ChatRecordItem(activity) {
    /**
     * The listener is passed in as a constructor parameter and captured by this lambda. It is not
     * stored as a field.
     */
    private val clickListener = View.OnClickListener { v ->
        onMergeItemClick(onRecordClickListener, v)
    }

    private fun onMergeItemClick(
        onRecordClickListener: RecordClickListener,
        v: View
    ) {
        // The tag is set in bindContent. A view without that tag would make this cast throw.
        val mergeEntitiy = v.tag as MergeMsgEntitiy
        onRecordClickListener.onMergeClick(mergeEntitiy)
    }

    override fun bindContent(holder: ViewHolder, item: ChatRecord, position: Int) {
        val entity = item.bizOriginalMsgInfo as MergeMsgEntitiy
        (holder.getView(R.id.im_merge_item_content_merge_ly) as ChatRecordLayout).setText(entity.title,
            entity.mergeContent)
        // The tag and the click listener are attached to the same layout id that was filled just
        // above.
        holder.setTag(R.id.im_merge_item_content_merge_ly, entity)
            .setOnClickListener(R.id.im_merge_item_content_merge_ly, clickListener)
    }

    override fun accepts(item: ChatRecord, position: Int): Boolean {
        return item.bizOriginalMsgInfo is MergeMsgEntitiy
    }

    override fun getContentLayout(): Int {
        return R.layout.im_merge_item_content_merge
    }
}
