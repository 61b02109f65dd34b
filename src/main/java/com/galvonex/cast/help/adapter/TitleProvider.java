/*
 * View binder for the section title row in the help list. The row's content lives entirely in its
 * layout, so nothing is bound per item.
 */
package com.galvonex.cast.help.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import castkit.Layouts;

import casthelp.TitleHelpItem;

import yzj.multitype.ItemViewBinder;

class TitleProvider extends ItemViewBinder<TitleHelpItem, TitleProvider.ViewHolder> {

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup viewGroup) {
        return new ViewHolder(inflater.inflate(Layouts.cast_item_help_title, viewGroup, false));
    }

    /**
     * TitleHelpItem carries no data, so there is nothing to set.
     */
    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull TitleHelpItem item) {

    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
