/*
 * Shows app categories as rows, each with a title, a divider and a nested grid RecyclerView backed
 * by its own AppSortAdapter. Every row holder builds its grid, click listener and ItemTouchHelper
 * once, when it is created. Binding then only swaps the category's apps into that inner adapter.
 * Taps on an app go to the listener set with setOnAppClickListener. In edit mode, a long press on
 * a visible app starts a drag, and the AppItemTouchHelperCallback forwards each move to the inner
 * adapter.
 */
package com.galvonex.newappcenter.adapter

import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import android.view.ViewGroup
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import app.util.ext.VibratorUtil
import appcenter.AppCenterIdRes
import appcenter.AppCenterLayoutRes
import com.galvonex.newappcenter.data.AppSortedEntity
import com.galvonex.room.appcenter.AppEntity
import com.galvonex.utils.LayoutUtils
import appcontext.AppContextHolder

class AppCategoryAdapter constructor(private val editMode: Boolean = false) : BaseRecyclerAdapter<AppSortedEntity>() {

    /**
     * Defaults to a no-op so clicks before a listener is set do nothing.
     */
    private var onAppClickListener: ((appEntity: AppEntity) -> Unit) = {}

    fun setOnAppClickListener(listener: ((appEntity: AppEntity) -> Unit)) {
        this.onAppClickListener = listener
    }

    override fun bindItem(holder: RecyclerView.ViewHolder, position: Int, item: AppSortedEntity) {
        if (holder !is AppCategoryViewHolder) {
            return
        }
        holder.titleView.text = item.getCategoryName()
        // The cast holds because createItemViewHolder always installs an AppSortAdapter on
        // categoryList.
        val adapter = holder.categoryList.adapter as AppSortAdapter
        adapter.setApps(item.getApps())
        // Only the first category hides its divider, so dividers appear between categories and not
        // above the first one.
        if (position == 0) {
            holder.divider.visibility = View.GONE
        } else {
            holder.divider.visibility = View.VISIBLE
        }
    }

    override fun createItemViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context)
                .inflate(AppCenterLayoutRes.m_appcenter_app_category_item, null, false)
        val categoryHolder = AppCategoryViewHolder(view)
        val appSortAdapter = AppSortAdapter(editMode = editMode)
        // The column count comes from LayoutUtils.pageColumns() at creation time, so rows already
        // created keep their count.
        categoryHolder.categoryList.layoutManager = GridLayoutManager(AppContextHolder.getContext(), LayoutUtils.pageColumns())
        categoryHolder.categoryList.itemAnimator = DefaultItemAnimator()
        categoryHolder.categoryList.adapter = appSortAdapter
        // The helper is always built, but it is attached only in edit mode. Its callback disables
        // long-press drag, so a drag can only begin through startDrag below.
        val touchHelperCallback = AppItemTouchHelperCallback(appSortAdapter)
        val touchHelper = ItemTouchHelper(touchHelperCallback)
        if (editMode) {
            touchHelper.attachToRecyclerView(categoryHolder.categoryList)
            categoryHolder.setTouchHelper(touchHelper)
        }


        categoryHolder.categoryList.addOnItemTouchListener(object : OnRecyclerItemClickListener(categoryHolder.categoryList) {
            override fun onItemClick(viewHolder: RecyclerView.ViewHolder) {
                //点击回调
                val entity = appSortAdapter.getApps()[viewHolder.layoutPosition] as AppEntity
                onAppClickListener.invoke(entity)
            }

            override fun onItemLongClick(viewHolder: RecyclerView.ViewHolder) {
                //长按拖拽
                if (editMode) {
                    val appEntity = appSortAdapter.getApps()[viewHolder.layoutPosition] as AppEntity
                    // Hidden apps are not draggable and give no vibration.
                    if(appEntity.getHidden()){
                        return
                    }
                    // Gives a short vibration as feedback just before the drag begins.
                    VibratorUtil.vibrate(parent.context, longArrayOf(0, 20))
                    touchHelper.startDrag(viewHolder)
                }
            }
        })
        return AppCategoryViewHolder(view)
    }


    class AppCategoryViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        /**
         * Holds the drag helper set in edit mode; it stays null otherwise.
         */
        private var touchHelper: ItemTouchHelper? = null

        var titleView: TextView = itemView.findViewById(AppCenterIdRes.tv_category)

        var categoryList: RecyclerView = itemView.findViewById(AppCenterIdRes.rv_category_list)

        var divider: View = itemView.findViewById(AppCenterIdRes.view_divide)

        fun setTouchHelper(touchHelper: ItemTouchHelper?) {
            this.touchHelper = touchHelper
        }


    }
}
