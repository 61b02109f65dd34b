/*
 * Binds each bottom-option item to a cell showing its title and icon. Each cell's width is sized
 * so that four cells fit across the screen after a 48dp allowance.
 */
package com.galvonex.web.miniapp.widget

import android.app.Activity
import android.content.Context
import android.util.DisplayMetrics
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import bottomoption.BottomOptionItem
import com.ten.cyzj.R
import com.galvonex.common.ui.adapter.recyclerview.CommonAdapter
import com.galvonex.common.ui.adapter.recyclerview.base.ViewHolder
import common.DensityUtils

class MiniAppBottomOptionAdapter(context: Context, data: List<BottomOptionItem>) : CommonAdapter<BottomOptionItem>(
    context, R.layout.item_miniapp_bottom_option, data) {

    override fun convert(holder: ViewHolder, entity: BottomOptionItem, position: Int) {
        val ll = holder.getView<LinearLayout>(R.id.ll_item_view)
        val width = DensityUtils.dip2px(context, 48f)
        // With a 1080px-wide screen and a density of 3, the 48dp allowance is 144px, so each cell
        // gets (1080 - 144) / 4 = 234px. Integer division drops any remainder.
        ll.layoutParams.width = (getScreenWidth(context) - width) / 4
        val text = holder.getView<TextView>(R.id.tv_option_text)
        val icon = holder.getView<ImageView>(R.id.iv_option_icon)
        text.text = entity.title
        icon.setImageResource(entity.iconRes)
    }

    /**
     * Reads the width in pixels from the activity's default display. The cast throws
     * ClassCastException if the adapter was built with a non-Activity context.
     */
    fun getScreenWidth(context: Context): Int {
        val outMetrics = DisplayMetrics()
        (context as Activity).windowManager.defaultDisplay.getMetrics(outMetrics)
        return outMetrics.widthPixels
    }


}
