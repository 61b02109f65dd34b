/*
 * Base item for text-type chat records. Subclasses build a TextMsgEntity. bindContent then formats
 * its mentions, fits the text to a width derived from the screen, and binds links into the text
 * view. The entity is stored as the view's tag, and any earlier click listener is cleared on every
 * bind.
 */
package garlezo

import android.app.Activity
import android.widget.TextView
import com.melvenix.android.domain.ChatRecord
import com.ten.cyzj.R
import com.galvonex.common.ui.adapter.recyclerview.base.ViewHolder
import com.galvonex.im.chat.adapter.viewholder.TextMsgHolder
import com.galvonex.im.chat.entity.TextMsgEntity
import com.galvonex.utils.MentionHelper
import message.TextMsgHelper
import common.DensityUtils
import utils.LinkTextUtils

abstract class TextContentItem(private val activity: Activity) :
        ChatRecordItem(activity) {

    /**
     * Screen width minus 40dp and 30dp, computed once at construction. For example, a 1080px
     * screen at density 3 gives 1080 - 120 - 90 = 870px.
     */
    private val contentWidth = DensityUtils.getScreenWidth(activity) -
            DensityUtils.dp2px(40f) -
            DensityUtils.dip2px(activity,30F)

    override fun bindContent(
            holder: ViewHolder,
            chatRecord: ChatRecord,
            position: Int
    ) {
        //构造实体
        val entity = buildEntity(holder, chatRecord, position)
        val contentView = holder.getView(R.id.im_merge_item_content_text_tv) as TextView
        // forwardPersonName is set to "1" on every entity before it is formatted.
        entity.forwardPersonName = "1"
        //去掉所有点击处理事件
        contentView.setOnClickListener(null)
        //设置 Tag
        contentView.tag = entity
        // Mentions in the raw content are formatted first, and the result feeds formatContent.
        val content = MentionHelper.formatText(activity, entity.content, 0, 0)
        //构造生成帮助类处理类
        val textMsgHelper = TextMsgHelper(activity, chatRecord.groupId, null)
        // Formatting uses the precomputed contentWidth, so the layout follows the width fixed at
        // construction even if the screen changes later.
        val processContent = TextMsgHolder.formatContent(
                entity,
                content,
                R.color.fc32,
                contentView,
                contentWidth,
                textMsgHelper.callback,
                false
        )
        LinkTextUtils.bindText(
                activity,
                contentView,
                processContent,
                null,
                null,
                null,
                R.color.fc32,
                R.color.fc32,
                R.color.fc1,
                false
        )

    }

    /**
     * Subclasses turn the record into a TextMsgEntity, whose content is what gets displayed.
     */
    abstract fun buildEntity(
            holder: ViewHolder,
            chatRecord: ChatRecord,
            position: Int
    ): TextMsgEntity

    override fun getContentLayout(): Int {
        return R.layout.im_merge_item_content_text
    }

}
