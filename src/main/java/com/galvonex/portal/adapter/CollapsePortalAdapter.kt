/*
 * Shows a tree of portals as a flat, indented RecyclerView list in which each row is a
 * CollapsePortalBean holding a portal and its depth in location. Callers hand over the tree with
 * setPortalBeans and then call refreshItems, which rebuilds the rows so the path down to the
 * selected portal is expanded, and scrolls to that row. After that, arrow taps expand or collapse
 * rows in place by inserting or removing the rows after the tapped one. Every change in row count
 * is reported through onCountChanged, and row taps resolve a portal to pass to onPortalClick.
 */
package com.galvonex.portal.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ten.cyzj.R
import com.galvonex.common.ui.adapter.recyclerview.CommonAdapter
import com.galvonex.common.ui.adapter.recyclerview.MultiItemTypeAdapter
import com.galvonex.common.ui.adapter.recyclerview.base.ViewHolder
import com.galvonex.portal.js.PortalBean
import portal.collapse.CollapsePortalBean

/**
 * Starts with an empty row list; rows appear only after refreshItems.
 */
class CollapsePortalAdapter(
    context: Context,
    private val layoutManager: LinearLayoutManager,
    private val onChangedListener: OnChangedListener,
) : CommonAdapter<CollapsePortalBean>(context, R.layout.item_portal_collapse, ArrayList()) {

    interface OnChangedListener {
        fun onCountChanged(count: Int)
        fun onPortalClick(portalBean: PortalBean)
    }

    private val tag = CollapsePortalAdapter::class.java.simpleName

    /**
     * Top-level portals of the tree; deeper levels are reached through each bean's items.
     */
    private val portalBeans: MutableList<PortalBean> = ArrayList()

    /**
     * selectedId drives row highlighting; when it equals initialId, refreshItems expands no path.
     */
    private var selectedId: String? = null
    private var initialId: String? = null

    /**
     * Declared above the init block because initializers run in source order; placed below it,
     * init would register a null listener.
     */
    private val itemClickListener = object : MultiItemTypeAdapter.SimpleItemClickListener() {
        override fun onItemClick(view: View?, holder: RecyclerView.ViewHolder?, position: Int) {
            super.onItemClick(view, holder, position)
            // A row without permission is not reported itself; the first permitted portal along
            // its chain of first children is sent instead, and if there is none the tap is
            // ignored.
            findPermittedPortal(datas[position].portalBean)?.let {
                onChangedListener.onPortalClick(it)
            }
        }
    }

    init {
        setOnItemClickListener(itemClickListener)
    }

    private fun findPermittedPortal(portalBean: PortalBean): PortalBean? {
        return if (portalBean.isHasPermission) {
            portalBean
        } else {
            // Only the first child is followed at each level; later siblings are never searched.
            portalBean.items.getOrNull(0)?.let { findPermittedPortal(it) }
        }
    }

    /**
     * find tells whether selectedId lies in the searched subtree, results holds that level's rows
     * with the expanded path spliced in, and finalIndex is the selected row's position within
     * results.
     */
    private data class FindResult(
        val find: Boolean,
        val results: MutableList<CollapsePortalBean>,
        val finalIndex: Int
    ) {
        constructor() : this(false, ArrayList(), 0)
    }

    private fun findExpandPath(
        loopPortalBeans: List<PortalBean>,
        location: Int,
    ): FindResult {
        // Also true when both ids are null, so an unset selection yields the flat top level.
        if (TextUtils.equals(selectedId, initialId)) {
            return FindResult()
        }
        if (loopPortalBeans.isEmpty()) {
            return FindResult()
        }
        // A match at this level wins before any subtree is searched.
        loopPortalBeans.indexOfFirst { TextUtils.equals(it.id, selectedId) }.takeIf { it >= 0 }
            ?.let { index ->
                return FindResult(
                    find = true,
                    results = loopPortalBeans.map { CollapsePortalBean(it, location) }.toMutableList(),
                    finalIndex = index
                )
            }
        // Searches depth-first over siblings in order, and the first subtree containing the
        // selection is expanded. Example: top level [A, B], B.items = [C, D], selected D: the
        // inner call returns rows [C, D] at location 1 with finalIndex 1; here index is 1, so the
        // rows become [A, B, C, D] with B expanded and finalIndex 1 + 1 + 1 = 3, which is D's
        // position.
        loopPortalBeans.forEachIndexed { index, portalBean ->
            findExpandPath(portalBean.items, location + 1).takeIf { it.find }?.let { findResult ->
                return FindResult(
                    true,
                    loopPortalBeans.map {
                        CollapsePortalBean(it, location)
                    }.toMutableList().apply {
                        this[index].isExpanded = true
                        this.addAll(index + 1, findResult.results)
                    },
                    findResult.finalIndex + index + 1
                )
            }
        }
        return FindResult()
    }

    @SuppressLint("NotifyDataSetChanged")
    fun setPortalBeans(portalBeans: List<PortalBean>, selectedId: String?, initialId: String?) {
        this.selectedId = selectedId
        this.initialId = initialId
        this.portalBeans.clear()
        this.portalBeans.addAll(portalBeans)
    }

    @SuppressLint("NotifyDataSetChanged")
    fun refreshItems() {
        val findResult = findExpandPath(portalBeans, 0)
        val results = findResult.takeIf { it.find }?.results
            ?: portalBeans.map { CollapsePortalBean(it, 0) }.toMutableList()
        val finalIndex = findResult.takeIf { it.find }?.finalIndex
        datas.clear()
        datas.addAll(results)
        notifyDataSetChanged()
        onChangedListener.onCountChanged(datas.size)
        layoutManager.scrollToPosition(finalIndex ?: 0)
    }

    /**
     * Does not rebind rows; the highlight moves only when rows are bound again.
     */
    fun setSelectedId(selectedId: String?) {
        this.selectedId = selectedId
    }

    override fun convert(
        holder: ViewHolder,
        data: CollapsePortalBean,
        position: Int,
    ) {
        holder.let { viewHolder ->
            (viewHolder.getView(R.id.item_portal_collapse_child) as ImageView).let { childView ->
                if (data.location != 0) {
                    childView.visibility = View.VISIBLE
                    // The indent grows by one spacing step per level below the first child level:
                    // location 1 gets 0 and location 3 gets twice the dimension.
                    val marginStart = (data.location - 1) * context.resources.getDimensionPixelSize(
                        R.dimen.v10_spacing_dz6
                    )
                    (childView.layoutParams as? ViewGroup.MarginLayoutParams)
                        ?.takeIf { it.marginStart != marginStart }
                        ?.apply {
                            // layoutParams is reassigned only when the margin differs, which
                            // avoids a layout request on every bind.
                            this.marginStart = marginStart
                            childView.layoutParams = this
                        }
                } else {
                    childView.visibility = View.GONE
                }
            }
            viewHolder.setText(R.id.item_portal_collapse_name, data.portalBean.showTitle)
            // The selected row gets the theme colour and the check mark; other rows are reset
            // explicitly because holders are recycled.
            if (TextUtils.equals(selectedId, data.portalBean.id)) {
                viewHolder
                    .setTextColorRes(R.id.item_portal_collapse_name, R.color.theme_fc18)
                    .setVisible(R.id.item_portal_collapse_selected, true)
            } else {
                viewHolder
                    .setTextColorRes(R.id.item_portal_collapse_name, R.color.fc1)
                    .setVisible(R.id.item_portal_collapse_selected, false)
            }
            viewHolder.getView(R.id.item_portal_collapse_arrow) as ImageView
        }.also { arrowView ->
            if (data.portalBean.hasChild()) {
                arrowView.visibility = View.VISIBLE
                arrowView.rotation = if (data.isExpanded) 180f else 0f
                // The holder is stored on the arrow so the shared listener can find the row's
                // current position.
                arrowView.tag = holder
                arrowView.setOnClickListener(arrowClickListener)
            } else {
                arrowView.visibility = View.GONE
            }
        }
    }

    private val arrowClickListener = View.OnClickListener { view ->
        (view.tag as? ViewHolder)?.let { viewHolder ->
            // 获取列表的当前索引
            val adapterPosition = viewHolder.adapterPosition
            // Taps that arrive while the row has no adapter position, for example during removal,
            // carry NO_POSITION and are ignored.
            if (adapterPosition == RecyclerView.NO_POSITION) return@let
            val collapsePortalBean = datas[adapterPosition]
            if (collapsePortalBean.isExpanded) {
                collapsePortalBean.isExpanded = false
                (viewHolder.getView(R.id.item_portal_collapse_arrow) as ImageView).apply {
                    this.animate().rotation(0f).start()
                }
                // Collapsing removes every following row deeper than this one, which is all of its
                // shown descendants, and stops at the first sibling or shallower row; these rows
                // are contiguous, so one range-removal notification matches them.
                val skipList = mutableListOf<CollapsePortalBean>()
                for (i in adapterPosition + 1 until datas.size) {
                    if (datas[i].location > collapsePortalBean.location) {
                        skipList.add(datas[i])
                    } else {
                        break
                    }
                }
                datas.removeAll(skipList)
                onChangedListener.onCountChanged(datas.size)
                notifyItemRangeRemoved(adapterPosition + 1, skipList.size)
            } else {
                collapsePortalBean.isExpanded = true
                (viewHolder.getView(R.id.item_portal_collapse_arrow) as ImageView).apply {
                    this.animate().rotation(180f).start()
                }
                // Expanding inserts only direct children one level deeper; their own children
                // appear only when those rows are expanded in turn.
                val childList = collapsePortalBean.portalBean.items
                    .map { CollapsePortalBean(it, collapsePortalBean.location + 1) }
                datas.addAll(adapterPosition + 1, childList)
                onChangedListener.onCountChanged(datas.size)
                notifyItemRangeInserted(adapterPosition + 1, childList.size)
            }
        }
    }
}
