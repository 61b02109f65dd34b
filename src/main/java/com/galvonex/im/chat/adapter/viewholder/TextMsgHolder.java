package com.galvonex.im.chat.adapter.viewholder;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.galvonex.im.MarkBlock;
import com.galvonex.im.chat.entity.TextMsgEntity;

import message.TextMsgHelper;

/** A text message's content. */
public class TextMsgHolder {

    /**
     * The text as a row shows it: the parts that the message's mark blocks name (from each
     * block's start, its length long) in the mark colour.
     */
    public static CharSequence formatContent(TextMsgEntity entity, CharSequence content, int markColorRes, TextView view,
                                             int width, TextMsgHelper.Callback callback, boolean editable) {
        SpannableStringBuilder text = new SpannableStringBuilder(content == null ? "" : content);
        if (entity.markBlocks == null) {
            return text;
        }
        int color = ContextCompat.getColor(view.getContext(), markColorRes);
        for (MarkBlock block : entity.markBlocks) {
            if (block == null) {
                continue;
            }
            int start = block.getStart();
            int end = start + block.getLength();
            if (start >= 0 && end <= text.length()) {
                text.setSpan(new ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return text;
    }
}
