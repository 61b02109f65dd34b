/*
 * Shows a merged chat-record message. bindMergeMsg fills the ChatRecordLayout with the title and
 * merged content and stores the entity as the layout's tag. Taps are forwarded to the click
 * listener, then the item config decorates the layout.
 */
package com.galvonex.im.chat.adapter.viewholder;

import android.app.Activity;
import android.view.View;

import com.ten.cyzj.R;
import com.galvonex.im.chat.adapter.data.ContentHolder;
import com.galvonex.im.chat.entity.MergeMsgEntitiy;
import com.galvonex.im.merge.ChatRecordLayout;

import listeners.ChatMsgListeners;

public class MergeMsgHolder extends ContentHolder {
    public ChatRecordLayout chatRecordLayout;
    private ChatMsgListeners.OnMergeMsgClickListener listener;

    public MergeMsgHolder(Activity context, View itemView, ChatMsgListeners.OnMergeMsgClickListener listener) {
        super(itemView);
        this.listener = listener;
        chatRecordLayout = itemView.findViewById(R.id.fag_chatting_msg_item_mergemsg);

    }

    /**
     * A null entity leaves the view unchanged. The click handler reads the entity back from the
     * tag at click time, so it reports whichever entity was bound last.
     */
    public void bindMergeMsg(final MergeMsgEntitiy entitiy) {
        if (entitiy == null) {
            return;
        }
        chatRecordLayout.setText(entitiy.title, entitiy.mergeContent);
        chatRecordLayout.setTag(entitiy);
        chatRecordLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    MergeMsgEntitiy entitiy = (MergeMsgEntitiy) v.getTag();
                    listener.onMergeMsgClick(entitiy);
                }
            }
        });

        if (getItemConfig() != null) {
            getItemConfig().decorateItemView(chatRecordLayout, entitiy);
        }

    }

}
