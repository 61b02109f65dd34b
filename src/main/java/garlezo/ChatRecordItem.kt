/*
 * Base list item for chat records. It inflates a container layout and swaps the subclass's content
 * layout into that container's ViewStub. It then fills the shared avatar, name and time before
 * handing the content to the subclass. Subclasses supply getContentLayout and bindContent.
 * inflateContainer must run before bindRecord so the content views exist.
 */
package garlezo

import adapter.ChatRecordAdapterItem
import android.app.Activity
import android.view.View
import android.view.ViewStub
import android.widget.ImageView
import android.widget.TextView
import com.melvenix.android.domain.ChatRecord
import com.ten.cyzj.R
import com.galvonex.common.ui.adapter.recyclerview.base.ViewHolder
import com.galvonex.utils.ImageRequestBuilder
import time.TimeUtils
import widget.TimeTextUtils

abstract class ChatRecordItem(private val activity: Activity) :
        ChatRecordAdapterItem<ChatRecord> {
    override fun inflateContainer(holder: ViewHolder, itemView: View) {
        (holder.getView(R.id.im_merge_item_container_vs) as ViewStub)
                .apply {
                    // Must be set before inflate. Inflating replaces the ViewStub with the
                    // subclass layout, so this can happen only once per holder.
                    layoutResource = getContentLayout()
                }.inflate()
    }

    override fun bindRecord(holder: ViewHolder, chatRecord: ChatRecord, position: Int) {
        ImageRequestBuilder.from(activity)
                .setUrl(chatRecord.headUrl)
                .circlePlaceholder()
                .into(holder.getView(R.id.im_merge_item_container_avatar) as ImageView)

        holder.setText(R.id.im_merge_item_container_name, chatRecord.title)

        // Prefers the original message's send time. A null message, or a null or empty sendTime,
        // falls back to formatting updateTime; for example, a sendTime of "" shows the formatted
        // updateTime instead.
        val time = chatRecord.bizOriginalMsgInfo?.sendTime
                ?.takeIf { it.isNotEmpty() } ?: TimeUtils.millis2String(chatRecord.updateTime)

        TimeTextUtils.bindTime(holder.getView(R.id.im_merge_item_container_time) as TextView, time)

        // Runs after the header is filled, so subclass binding sees avatar, name and time already
        // set.
        bindContent(holder, chatRecord, position)
    }

    override fun getContainerLayout(): Int {
        return R.layout.im_merge_item_container
    }

    abstract fun getContentLayout(): Int

    abstract fun bindContent(
            holder: ViewHolder,
            chatRecord: ChatRecord,
            position: Int
    )
}
