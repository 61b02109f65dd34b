/*
 * Lists the clock-ins that were taken offline with their upload state. The host passes in the
 * clock-ins and a listener, then keeps rows current: updateByEvent redraws a row when an
 * AttendEvent reports progress, and removeItem drops a row after a delete. Status 2 marks an
 * uploaded clock-in, which splits getPendingList from getDoneList. Taps on the photo and the
 * delete button go to the listener, which decides what to do.
 */
package com.galvonex.attendance.ui.adapter;

import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galvonex.attendance.data.SAOfflinePhotoData;
import com.galvonex.attendance.util.AttendDateUtils;

import java.util.ArrayList;
import java.util.List;

import attendevents.AttendEvent;
import common.ResourceUtils;
import res.AttendStrings;
import res.ResId;
import res.ResLayout;

/**
 * The photo clock-ins taken offline: each with its time, remark, first photo and upload status,
 * a delete button while it waits, and a tap on the photo to preview it.
 */
public class SAOfflineRescueAdapter extends RecyclerView.Adapter<SAOfflineRescueAdapter.Holder> {

    /**
     * Callbacks for row taps: delete asks the host to confirm, and preview is for the clock-in's
     * photo.
     */
    public interface ItemActionListener {
        void confirmDelete(SAOfflinePhotoData photo);

        void previewPhoto(SAOfflinePhotoData photo);
    }

    /**
     * Status text by status value: 0 waiting, 1 uploading, 2 uploaded, 3 failed. onBindViewHolder
     * clamps larger values to the last entry, so they also read as failed.
     */
    private static final int[] STATUS_TEXT = {AttendStrings.sa_status_upload_wait, AttendStrings.sa_status_uploading,
            AttendStrings.sa_status_upload_ok, AttendStrings.sa_status_upload_failed, AttendStrings.sa_status_upload_failed};

    /**
     * A private copy, so removeItem and the notify calls track this list and not the caller's.
     */
    private final List<SAOfflinePhotoData> photos;
    private final ItemActionListener listener;

    public SAOfflineRescueAdapter(List<SAOfflinePhotoData> photos, ItemActionListener listener) {
        this.photos = new ArrayList<>(photos);
        this.listener = listener;
    }

    /** The clock-ins not uploaded yet. */
    public List<SAOfflinePhotoData> getPendingList() {
        // Everything but status 2, so failed and in-progress uploads count as pending too.
        List<SAOfflinePhotoData> pending = new ArrayList<>();
        for (SAOfflinePhotoData photo : photos) {
            if (photo.getStatus() != 2) {
                pending.add(photo);
            }
        }
        return pending;
    }

    public List<SAOfflinePhotoData> getDoneList() {
        List<SAOfflinePhotoData> done = new ArrayList<>();
        for (SAOfflinePhotoData photo : photos) {
            if (photo.getStatus() == 2) {
                done.add(photo);
            }
        }
        return done;
    }

    /** Shows the new status of the event's clock-in. */
    public void updateByEvent(AttendEvent event) {
        // Finds the row through the list's equality test; an event for a clock-in not in the list
        // changes nothing.
        int index = photos.indexOf(event.getPhoto());
        if (index >= 0) {
            notifyItemChanged(index);
        }
    }

    /**
     * Removes only the first equal entry and animates just that row; an unknown clock-in is
     * ignored.
     */
    public void removeItem(SAOfflinePhotoData photo) {
        int index = photos.indexOf(photo);
        if (index >= 0) {
            photos.remove(index);
            notifyItemRemoved(index);
        }
    }

    @Override
    public int getItemCount() {
        return photos.size();
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(ResLayout.sa_item_offline_rescue, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        SAOfflinePhotoData photo = photos.get(position);
        holder.time.setText(AttendDateUtils.formatFullTimestamp(photo.getClockTime()));
        holder.remark.setText(photo.getRemark());
        // Clamps the status to the table: status 5 gives index min(5, 4) = 4, the failed text.
        String status = ResourceUtils.getString(STATUS_TEXT[Math.min(photo.getStatus(), STATUS_TEXT.length - 1)]);
        // A non-empty status message is appended after the status text and a colon.
        holder.status.setText(photo.getStatusMessage() == null || photo.getStatusMessage().isEmpty()
                ? status : status + ": " + photo.getStatusMessage());
        List<String> paths = photo.getLocalPathList();
        // Only the first local photo is decoded, straight from disk on the bind pass; a clock-in
        // with no paths shows no image.
        holder.photo.setImageBitmap(paths == null || paths.isEmpty() ? null : BitmapFactory.decodeFile(paths.get(0)));
        holder.photo.setOnClickListener(v -> listener.previewPhoto(photo));
        // Delete shows only for a waiting clock-in (0) or a failed one (3 or above); it is hidden
        // while uploading and after upload.
        holder.delete.setVisibility(photo.getStatus() == 0 || photo.getStatus() >= 3 ? View.VISIBLE : View.GONE);
        holder.delete.setOnClickListener(v -> listener.confirmDelete(photo));
    }

    static final class Holder extends RecyclerView.ViewHolder {
        final TextView time;
        final TextView remark;
        final TextView status;
        final ImageView photo;
        final View delete;

        Holder(View view) {
            super(view);
            time = view.findViewById(ResId.tvClockTime);
            remark = view.findViewById(ResId.tvRemark);
            status = view.findViewById(ResId.tvUploadStatus);
            photo = view.findViewById(ResId.ivPhoto);
            delete = view.findViewById(ResId.btnDelete);
        }
    }
}
