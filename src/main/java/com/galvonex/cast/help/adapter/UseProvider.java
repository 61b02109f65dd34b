/*
 * View binder for the usage-step rows in the help list. Each row shows an image resource and a
 * text taken from a UseHelpItem.
 */
package com.galvonex.cast.help.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import castkit.Ids;
import castkit.Layouts;

import casthelp.UseHelpItem;

import yzj.multitype.ItemViewBinder;

class UseProvider extends ItemViewBinder<UseHelpItem, UseProvider.ViewHolder> {

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup viewGroup) {
        return new ViewHolder(inflater.inflate(Layouts.cast_item_help_use, viewGroup, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull UseHelpItem item) {
        // Both views are set on every bind, so a recycled row never keeps the previous step's
        // image or text.
        holder.icon.setImageResource(item.getImage());
        holder.text.setText(item.getText());
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView text;
        /**
         * The image and text views are looked up once, when the holder is created, and reused on
         * every bind.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(Ids.cast_item_help_use_iv);
            text = itemView.findViewById(Ids.cast_item_help_use_tv);
        }
    }
}
