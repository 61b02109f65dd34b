/*
 * Shows the clock-in form's photos, decoded from their local files, with a trailing add cell while
 * fewer than three are held. The form reaches it through two paths. Cell taps go to its
 * FormActionListener, and only while that listener reports itself enabled. The form then changes
 * the list through addPhoto and removePhoto, which redraw the whole grid.
 */
package com.galvonex.attendance.ui.adapter;

import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galvonex.attendance.data.SAClockSetting;
import com.galvonex.attendance.data.external.PhotoUrl;
import com.galvonex.attendance.util.AttendImageUtils;

import java.util.ArrayList;
import java.util.List;

import callback.FormActionListener;
import res.ResId;
import res.ResLayout;

/**
 * The clock-in form's photos, each with a delete mark, and a last cell that adds one (up to
 * three).
 */
public class SAPhotoAdapter extends RecyclerView.Adapter<SAPhotoAdapter.Holder> {
    /**
     * Once three photos are held, getItemCount drops the add cell, so no further add tap is
     * offered.
     */
    private static final int MAX_PHOTOS = 3;
    private final List<PhotoUrl> photos;
    private FormActionListener listener;

    public SAPhotoAdapter(int clockType, SAClockSetting setting, List<PhotoUrl> photos) {
        // The adapter works on its own copy; the constructor reads only the photo list from its
        // arguments.
        this.photos = new ArrayList<>(photos);
    }

    public void setListener(FormActionListener listener) {
        this.listener = listener;
    }

    /**
     * Returns the live list, so the form reads exactly what the grid shows.
     */
    public List<PhotoUrl> getPhotos() {
        return photos;
    }

    public void addPhoto(PhotoUrl photo) {
        photos.add(photo);
        notifyDataSetChanged();
    }

    /** Removes the photo with the same local file (a preview hands back a copy). */
    public void removePhoto(PhotoUrl photo) {
        // Matches through AttendImageUtils.indexOfPhotoUrl rather than equals, because the photo
        // viewer posts back a deserialized copy.
        int index = AttendImageUtils.indexOfPhotoUrl(photos, photo);
        if (index >= 0) {
            photos.remove(index);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount() {
        // Adds the add cell below the cap: 2 photos give 3 cells, 3 photos give 3 cells.
        return photos.size() < MAX_PHOTOS ? photos.size() + 1 : photos.size();
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(ResLayout.sa_item_photo, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        // A position past the photos is the add cell, which has a null photo and no delete mark.
        PhotoUrl photo = position < photos.size() ? photos.get(position) : null;
        holder.delete.setVisibility(photo == null ? View.GONE : View.VISIBLE);
        if (photo == null) {
            holder.image.setImageResource(res.ResDrawable.ic_attend_add_photo);
        } else {
            holder.image.setImageBitmap(BitmapFactory.decodeFile(photo.getLocalPath()));
        }
        holder.image.setOnClickListener(v -> {
            // The listener gets 0 for the add cell and 1 for a photo, plus the tapped view.
            if (listener != null && listener.isEnabled()) listener.onPhotoClick(photo, photo == null ? 0 : 1, v);
        });
        holder.delete.setOnClickListener(v -> {
            if (listener != null && listener.isEnabled()) listener.onPhotoDelete(photo, 1);
        });
    }

    static final class Holder extends RecyclerView.ViewHolder {
        final ImageView image;
        final View delete;

        Holder(View view) {
            super(view);
            image = view.findViewById(ResId.ivPhoto);
            delete = view.findViewById(ResId.btnDelete);
        }
    }
}
