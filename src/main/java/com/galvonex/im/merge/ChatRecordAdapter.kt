/*
 * Builds the list adapter for merged chat records by registering one item-view delegate per record
 * presentation on a multi-type adapter over the caller's ChatRecord list. Delegates that react to
 * taps receive the shared RecordClickListener. Display-only ones, such as voice and plain text,
 * receive just the activity. The only conditional choice is between a clickable merged-record item
 * and ChatRecordEndItem, which is decided by location.
 */
package com.galvonex.im.merge

import android.app.Activity
import com.melvenix.android.domain.ChatRecord
import com.galvonex.common.ui.adapter.recyclerview.MultiItemTypeAdapter
import garlezo.AppShareRecordItem
import garlezo.ChatRecordEndItem
import garlezo.FileContentItem
import garlezo.ImageContentItem
import garlezo.MediaRecordItem
import garlezo.MediaToTextConverter
import garlezo.MergeRecordItem
import garlezo.RecordClickListener
import garlezo.TextMsgConverter
import garlezo.TextRecordItem
import garlezo.VideoRecordItem
import garlezo.VoiceRecordItem

class ChatRecordAdapter(
    activity: Activity,
    datas: List<ChatRecord>,
    location: Int,
    onRecordClickListener: RecordClickListener
) : MultiItemTypeAdapter<ChatRecord>(activity, datas) {

    init {
        addItemViewDelegate(TextMsgConverter(activity))
        // from the second nesting level on, merged records are no longer clickable
        if (location < 2) {
            addItemViewDelegate(MergeRecordItem(activity, onRecordClickListener))
        } else {
            addItemViewDelegate(ChatRecordEndItem(activity))
        }
        addItemViewDelegate(ImageContentItem(activity, onRecordClickListener))
        addItemViewDelegate(VideoRecordItem(activity, onRecordClickListener))
        addItemViewDelegate(FileContentItem(activity, onRecordClickListener))
        addItemViewDelegate(AppShareRecordItem(activity, onRecordClickListener))
        addItemViewDelegate(VoiceRecordItem(activity))
        addItemViewDelegate(TextRecordItem(activity))
        addItemViewDelegate(MediaRecordItem(activity, onRecordClickListener))
        addItemViewDelegate(MediaToTextConverter(activity))
    }

    /**
     * Dividers are requested for every list, whatever its content.
     */
    override fun shouldShowDivider(): Boolean {
        return true
    }
}
