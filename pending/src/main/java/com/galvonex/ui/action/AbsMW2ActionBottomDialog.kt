/*
 * Shows a bottom sheet whose actions sit in a grid, leaving the action list and the click handling
 * to subclasses. When the view is created it wires the cancel button, shows or hides the title,
 * asks createActions for the items once and hands them to a grid adapter. A tap passes the
 * position and the item from that same list to onItemClicked, then closes the sheet.
 */
package com.galvonex.ui.action

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.SafeBottomSheetDialogFragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import res.R
import common.DensityUtils
import com.galvonex.common.ui.adapter.recyclerview.MultiItemTypeAdapter
import com.galvonex.utils.LayoutUtils
import com.galvonex.utils.ViewClickUtils
import model.LoginTypeItem

/**
 * 格子样式的操作底部弹窗
 */
abstract class AbsMW2ActionBottomDialog : SafeBottomSheetDialogFragment() {

    private var title: String? = null

    private var adapter: CommActionGridAdapter? = null
    private var titleView: TextView? = null
    private var dividerView: View? = null

    /**
     * Needs titleView and dividerView to be found first; a null or empty title hides both the
     * title and its divider, and any other title shows them together.
     */
    private fun updateTitle(title: String?) {
        if (TextUtils.isEmpty(title)) {
            titleView!!.visibility = View.GONE
            dividerView!!.visibility = View.GONE
        } else {
            titleView!!.visibility = View.VISIBLE
            titleView!!.text = title
            dividerView!!.visibility = View.VISIBLE
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.common_action_dialog, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        ViewClickUtils.setOnClick(view, R.id.gf_dialog_action_cancel) { dismissAllowingStateLoss() }
        titleView = view.findViewById(R.id.gf_dialog_title)
        dividerView = view.findViewById(R.id.divider)
        updateTitle(title)

        val rv = view.findViewById<RecyclerView>(R.id.gf_dialog_action_rv)

        // The list is built once and captured by the listener below, so a position from the
        // adapter indexes the same items it displays.
        val actions = createActions()
        adapter = CommActionGridAdapter(b(), actions)
        // 设置列数
        rv.layoutManager = GridLayoutManager(b(), LayoutUtils.getSpanCount())
        adapter!!.setOnItemClickListener(object : MultiItemTypeAdapter.OnItemClickListener {
            override fun onItemClick(itemView: View, holder: RecyclerView.ViewHolder, position: Int) {
                onItemClicked(position, actions[position])
                // Dismissed only after the subclass has handled the click; the state-loss variant
                // avoids an exception if the fragment state was already saved.
                dismissAllowingStateLoss()
            }
        })
        rv.adapter = adapter

        // The cast requires the RecyclerView's layout params in common_action_dialog to be
        // LinearLayout params.
        val lp = rv.layoutParams as LinearLayout.LayoutParams
        val margin = DensityUtils.dp2px(16f)
        lp.topMargin = margin
        val margin2 = DensityUtils.dp2px(6f)
        lp.leftMargin = margin2
        lp.rightMargin = lp.leftMargin
        rv.layoutParams = lp
    }

    /**
     * 点击事件处理
     */
    protected abstract fun onItemClicked(position: Int, item: LoginTypeItem?)

    /**
     * 生成item
     */
    protected abstract fun createActions(): List<LoginTypeItem>
}
