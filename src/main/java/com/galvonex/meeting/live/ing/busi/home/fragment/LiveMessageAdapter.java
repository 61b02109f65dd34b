/*
 * Binds each LiveMessage of the caller's list, read in place, to the single text view of one
 * inflated row; the only choice made per row is whether a name prefix is added.
 */
package com.galvonex.meeting.live.ing.busi.home.fragment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galvonex.meeting.live.ing.model.LiveMessage;
import com.ten.cyzj.R;

import java.util.List;

/**
 * The live room's message list: "name: text" for a member's message or like, the tip alone for
 * what happened in the room.
 */
public class LiveMessageAdapter extends RecyclerView.Adapter<LiveMessageAdapter.Holder> {

    private final Context context;
    private final List<LiveMessage> messages;

    public LiveMessageAdapter(Context context, List<LiveMessage> messages) {
        this.context = context;
        this.messages = messages;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.meeting_item_live_msg, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        LiveMessage message = messages.get(position);
        // Only a null name drops the prefix: name "host" with content "hi" gives "host: hi", and
        // an empty name still gives ": hi".
        holder.text.setText(message.getName() == null ? message.getContent()
                : message.getName() + ": " + message.getContent());
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView text;

        /**
         * The text view is found once per inflated row and reused on every bind.
         */
        Holder(View itemView) {
            super(itemView);
            text = itemView.findViewById(R.id.meeting_item_live_msg_text);
        }
    }
}
