/*
 * Binds AppItem entries into a grid of equal-width text cells and highlights the one selected
 * entry. Cell width is computed once and applied as each holder is created. selectPosition moves
 * the selection and notifies both positions with a non-null payload, so convertPayloads restyles
 * those cells without rebinding their text.
 */
package com.galvonex.todonoticenew.center

import android.content.Context
import android.view.View

import common.DensityUtils

import com.galvonex.common.ui.adapter.recyclerview.CommonPayloadsAdapter
import com.galvonex.common.ui.adapter.recyclerview.base.ViewHolder
import com.galvonex.utils.LayoutUtils

import todo.R

import notifycenter.AppItem

import logging.Logger

class TodoNotifyCenterAppAdapter(context: Context, appInfos: List<AppItem>)
    : CommonPayloadsAdapter<AppItem>(context, R.layout.todo_item_app, appInfos) {

    private val logTag = "TodoNotifyCenterAppAdapter"

    /**
     * Screen width minus 16dp on each side and 13dp between neighbouring columns, split evenly;
     * e.g. density 3, 1080px, 4 columns gives (1080 - 96 - 117) / 4 = 216px. Lazy, so it is
     * computed on first use and then reused.
     */
    private val itemWidth by lazy {
        (DensityUtils.getScreenWidth(context) - DensityUtils.dp2px(16F) * 2 - DensityUtils.dp2px(13F) * (getColumnCount() - 1)) / getColumnCount()
    }

    /**
     * Overwrites the inflated width so every cell takes exactly one column's share of the row.
     */
    override fun onViewHolderCreated(holder: ViewHolder?, itemView: View) {
        super.onViewHolderCreated(holder, itemView)
        Logger.e(logTag, "onViewHolderCreated:before=${itemView.layoutParams.width}")
        val layoutParams = itemView.layoutParams
        layoutParams.width = itemWidth
        itemView.layoutParams = layoutParams
        Logger.e(logTag, "onViewHolderCreated:end=${itemView.layoutParams.width}")
    }

    override fun convert(holder: ViewHolder, appInfo: AppItem, position: Int) {
        if (appInfo.isSelected) {
            holder.setTextColorRes(R.id.todo_item_app_tv, R.color.theme_fc18)
                .setBackgroundRes(R.id.todo_item_app_tv, R.drawable.todo_tag_selected_bg)
        } else {
            holder.setTextColorRes(R.id.todo_item_app_tv, R.color.fc1)
                .setBackgroundRes(R.id.todo_item_app_tv, R.drawable.todo_tag_bg)
        }
        holder.setText(R.id.todo_item_app_tv, appInfo.name)
    }

    /**
     * Payload path: only colour and background follow isSelected; the text set earlier by convert
     * is kept.
     */
    override fun convertPayloads(holder: ViewHolder, appInfo: AppItem, position: Int, payloads: MutableList<Any>?) {
        if (appInfo.isSelected) {
            holder.setTextColorRes(R.id.todo_item_app_tv, R.color.theme_fc18)
                .setBackgroundRes(R.id.todo_item_app_tv, R.drawable.todo_tag_selected_bg)
        } else {
            holder.setTextColorRes(R.id.todo_item_app_tv, R.color.fc1)
                .setBackgroundRes(R.id.todo_item_app_tv, R.drawable.todo_tag_bg)
        }
    }

    fun selectPosition(position: Int) {
        // indexOfFirst gives -1 when nothing is selected, which the range check skips, so the
        // first selection only notifies the new position.
        val selectedIndex = datas.indexOfFirst { it.isSelected }
        if (selectedIndex in 0 until datas.size) {
            datas[selectedIndex].isSelected = false
            notifyItemChanged(selectedIndex, "")
        }
        // getOrNull leaves the list unchanged when position is out of range.
        datas.getOrNull(position)?.isSelected = true
        notifyItemChanged(position, "")
    }

    companion object {
        /**
         * Shared by itemWidth, so the column count used for sizing matches the layout's.
         */
        fun getColumnCount(): Int = LayoutUtils.getColumnCount()
    }
}
