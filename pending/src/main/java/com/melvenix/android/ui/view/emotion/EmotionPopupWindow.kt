/*
 * Shows a preview bubble for one emoji cell, with optional move and delete controls. The
 * constructor picks one of three layouts from the type argument, sizes the window to the content's
 * measured size and caches its child views. bindItem then fills those views from one item of a
 * set, picking left, middle or right background art from the cell's column in a four-wide row. For
 * custom sets it also wires a move button and a two-step delete, which report the item's emotionId
 * through the listener given to setListener. The click handlers read the listener field only when
 * clicked, so setListener can come before or after bindItem.
 */
package com.melvenix.android.ui.view.emotion

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.ten.cyzj.R
import emotiondata.EmotionDataSet
import imageloader.ImageUrlModel

class EmotionPopupWindow(private val context: Context, private val type: Int) : PopupWindow(context) {

    private var listener: EmotionPopupListener? = null
    /**
     * Child views looked up from the inflated layout. Any of them is null when that layout lacks
     * the id, so every use goes through a safe call.
     */
    private var contentLayout: View? = null
    private var imageView: ImageView? = null
    private var descriptionView: TextView? = null
    private var controlLayout: LinearLayout? = null
    private var moveView: TextView? = null
    private var deleteView: TextView? = null
    private var deleteSubmitView: TextView? = null

    init {
        // By default the popup takes no focus and no touches. Only type 1 turns both back on
        // below, so only its buttons can be clicked.
        isFocusable = false
        isTouchable = false
        isOutsideTouchable = true

        //设置弹窗的背景为透明
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        // Type 1 gets the custom layout with control buttons, type 0 the small layout, and any
        // other value the standard one.
        val contentView = when (type) {
            1 -> {
                isFocusable = true
                isTouchable = true
                LayoutInflater.from(context).inflate(R.layout.emoji_popup_layout_custom, null)
            }
            0 -> LayoutInflater.from(context).inflate(R.layout.emoji_popup_layout_small, null)
            else -> LayoutInflater.from(context).inflate(R.layout.emoji_popup_layout, null)
        }
        setContentView(contentView)
        // The content is measured with no constraints and its natural size is copied into the
        // window's width and height, so the popup matches its layout.
        contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
        width = contentView.measuredWidth
        height = contentView.measuredHeight

        contentLayout = contentView.findViewById(R.id.content_layout)
        imageView = contentView.findViewById(R.id.imageview) as ImageView?
        descriptionView = contentView.findViewById(R.id.epls_tv) as TextView?
        controlLayout = contentView.findViewById(R.id.ll_control) as LinearLayout?
        moveView = contentView.findViewById(R.id.custom_move) as TextView?
        deleteView = contentView.findViewById(R.id.custom_delete) as TextView?
        deleteSubmitView = contentView.findViewById(R.id.custom_delete_submit) as TextView?
    }

    /**
     * Returns false and changes no view when position is out of range, the item has type -1, or
     * the set type is not 0, 1 or 2; otherwise it returns true. The views are reused across calls,
     * so each branch sets its own backgrounds and handlers again.
     */
    fun bindItem(emDataSet: EmotionDataSet, position: Int): Boolean {
        // A bad index throws on this access. The catch turns that into null, so the call returns
        // false instead of crashing.
        val item = try {
            emDataSet.items[position]
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
        if (item == null || item.getType() == -1) {
            //空表情
            return false
        }
        // 表情集类型：0 资源表情，1 自定义表情，2 assets 表情
        when (emDataSet.getType()) {
            0 -> {
                imageView?.setImageResource(item.resId)
                // The first and last characters of info are dropped, so "[smile]" shows as
                // "smile".
                descriptionView?.text = item.info.substring(1, item.info.length - 1)
            }
            2 -> {
                // position % 4 gives the column in a four-wide grid. Column 0 gets the left-edge
                // background, column 3 the right-edge one, and columns 1 and 2 the middle one;
                // position 7, for example, is column 3.
                when (position % 4) {
                    0 -> contentLayout?.setBackgroundResource(R.drawable.emoji_preview_assets_left_bg)
                    3 -> contentLayout?.setBackgroundResource(R.drawable.emoji_preview_assets_right_bg)
                    else -> contentLayout?.setBackgroundResource(R.drawable.emoji_preview_assets_middle_bg)
                }
                val url = emDataSet.pathPrefix + item.fileName
                // Assets images load from the plain URL string and skip the disk cache.
                Glide.with(context)
                        .load(url)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .into(imageView)
            }
            1 -> {
                when (position % 4) {
                    0 -> {
                        contentLayout?.setBackgroundResource(R.drawable.emoji_preview_custom_left_bg)
                        moveView?.setBackgroundResource(R.drawable.selector_motion_custom_left_move)
                        deleteView?.setBackgroundResource(R.drawable.selector_motion_custom_left_delete)
                        deleteSubmitView?.setBackgroundResource(R.drawable.selector_motion_custom_left_delete_submit)
                    }
                    3 -> {
                        contentLayout?.setBackgroundResource(R.drawable.emoji_preview_custom_right_bg)
                        moveView?.setBackgroundResource(R.drawable.selector_motion_custom_right_move)
                        deleteView?.setBackgroundResource(R.drawable.selector_motion_custom_right_delete)
                        deleteSubmitView?.setBackgroundResource(R.drawable.selector_motion_custom_right_delete_submit)
                    }
                    else -> {
                        contentLayout?.setBackgroundResource(R.drawable.emoji_preview_custom_middle_bg)
                        moveView?.setBackgroundResource(R.drawable.selector_motion_custom_middle_move)
                        deleteView?.setBackgroundResource(R.drawable.selector_motion_custom_middle_delete)
                        deleteSubmitView?.setBackgroundResource(R.drawable.selector_motion_custom_middle_delete_submit)
                    }
                }
                val url = emDataSet.pathPrefix + item.fileName
                // Custom images go through ImageUrlModel and keep their source data in Glide's
                // disk cache.
                Glide.with(context)
                        .load(ImageUrlModel(url))
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .into(imageView)
                // The id is captured in the click lambdas, so each click reports the item bound
                // when those handlers were set.
                val emotionId = item.emotionId
                // Each bind resets the delete flow: controls shown, confirm hidden. Clicking
                // delete swaps the two, and only the confirm button calls the listener. With no
                // listener set, clicks do nothing.
                controlLayout?.visibility = View.VISIBLE
                deleteSubmitView?.visibility = View.GONE
                moveView?.setOnClickListener {
                    listener?.onCustomMove(emotionId)
                }
                deleteView?.setOnClickListener {
                    controlLayout?.visibility = View.GONE
                    deleteSubmitView?.visibility = View.VISIBLE
                }
                deleteSubmitView?.setOnClickListener {
                    listener?.onCustomDeleteSubmit(emotionId)
                }
            }
            else -> return false
        }
        return true
    }

    fun setListener(listener: EmotionPopupListener) {
        this.listener = listener
    }

    interface EmotionPopupListener {
        fun onCustomMove(emotionId: String)
        fun onCustomDeleteSubmit(emotionId: String)
    }
}
