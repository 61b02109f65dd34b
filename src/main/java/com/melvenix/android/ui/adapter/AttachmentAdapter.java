/*
 * Each grid cell is an ImageView, reused or built in code. Positions below the data size map to
 * attachments, and the one extra last position maps to a shared add slot. getView tells the add
 * slot apart by identity, and decodes thumbnails from file paths on every bind.
 */
package com.melvenix.android.ui.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.melvenix.android.domain.StatusAttachment;

import java.util.ArrayList;
import java.util.List;

/**
 * The attachments of a form as square thumbnails, and after them the slot that adds one (an item
 * of the UNKNOWN kind) showing the add icon.
 */
public class AttachmentAdapter extends BaseAdapter {
    private final Context context;
    /**
     * A single instance stands for the add cell, so getView can recognise it with ==.
     */
    private final StatusAttachment addSlot = new StatusAttachment();
    private List<StatusAttachment> data = new ArrayList<>();
    /**
     * Stays 0 until setAddIcon is called; until then setImageResource(0) leaves the add cell
     * without an image.
     */
    private int addIcon;

    public AttachmentAdapter(Context context) {
        this.context = context;
    }

    public void setAddIcon(int addIcon) {
        this.addIcon = addIcon;
        notifyDataSetChanged();
    }

    public void setData(List<StatusAttachment> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // One more than the data. With 3 attachments, positions 0 to 2 are photos and 3 is the add
        // slot; with none, only the add slot shows.
        return data.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        return position < data.size() ? data.get(position) : addSlot;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only an ImageView is reused; any other recycled view is replaced.
        ImageView view = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(context);
        view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        StatusAttachment item = (StatusAttachment) getItem(position);
        if (item == addSlot) {
            view.setImageResource(addIcon);
        } else {
            // Decoded on the calling thread on each bind; a failed decode gives a null bitmap and
            // an empty cell.
            view.setImageBitmap(BitmapFactory.decodeFile(item.getThumbUrl()));
        }
        return view;
    }
}
