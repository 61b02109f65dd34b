/*
 * A compound view that inflates im_layout_chat_record into itself and keeps its title and content
 * text views. setText writes both, with the content going through the MultiEllipsizeTextView
 * content property.
 */
package com.galvonex.im.merge

import android.content.Context
import android.util.AttributeSet
import android.widget.RelativeLayout
import android.widget.TextView
import com.ten.cyzj.R
import com.galvonex.ui.widget.MultiEllipsizeTextView

class ChatRecordLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : RelativeLayout(context, attrs) {
    private val titleView: TextView
    private val contentView: MultiEllipsizeTextView

    init {
        inflate(context, R.layout.im_layout_chat_record, this)
        titleView = findViewById(R.id.im_layout_chat_record_title)
        contentView = findViewById(R.id.im_layout_chat_record_content)
    }

    fun setText(title: String?, content: String?) {
        titleView.text = title
        contentView.content = content
    }
}
