/*
 * Inflates one row per share target in the caller's list, reading it in place. Each row's name
 * comes from getIconName and its picture from getIcon through ImageLoader, and tapping the row
 * hands its target to the ShareListener.
 */
package com.galvonex.meeting.live.ing.busi.home.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galvonex.meeting.live.request.model.LiveShareCtoModel;
import com.ten.cyzj.R;

import java.util.List;

import image.ImageLoader;

/**
 * The share targets of the live room's share sheet: each its icon and name; a tap picks it.
 */
public class LiveShareAdapter extends RecyclerView.Adapter<LiveShareAdapter.Holder> {

    public interface ShareListener {
        void onShare(LiveShareCtoModel cto);
    }

    private final Context context;
    private final List<LiveShareCtoModel> targets;
    private final ShareListener listener;

    public LiveShareAdapter(Context context, List<LiveShareCtoModel> targets, ShareListener listener) {
        this.context = context;
        this.targets = targets;
        this.listener = listener;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.meeting_item_share_target, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        final LiveShareCtoModel cto = targets.get(position);
        holder.name.setText(cto.getIconName());
        ImageLoader.loadImage(context, cto.getIcon(), holder.icon, R.drawable.meeting_share_target);
        // The listener is set on the whole row, not only the icon, and again on every bind, so a
        // reused row reports the target it now shows.
        holder.itemView.setOnClickListener(v -> listener.onShare(cto));
    }

    @Override
    public int getItemCount() {
        return targets.size();
    }

    /**
     * Both views are looked up once when the row is inflated, so each bind only sets content.
     */
    static class Holder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView name;

        Holder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.meeting_item_share_target_icon);
            name = itemView.findViewById(R.id.meeting_item_share_target_name);
        }
    }
}
