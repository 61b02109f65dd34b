/*
 * Holds a list of FilterType objects and inflates each one into binding.b. It shows or hides
 * binding.c according to whether any filter is active. setFilterTypes fills the list and gives
 * every filter refreshResetListener, so each filter's state changes drive that visibility. A click
 * on binding.c resets all filters and then calls resetListener.
 */
package com.galvonex.search.widget

import android.content.Context
import android.os.Handler
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.fragment.app.FragmentActivity
import com.galvonex.biz.search.databinding.ViewSearchFilterBinding

class SearchFilterView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    private val binding: ViewSearchFilterBinding
    private val filterTypes: MutableList<FilterType> = mutableListOf()
    var resetListener: () -> Unit = {}

    /**
     * When any filter is active, binding.c is shown. If the flag is also true, binding.d scrolls
     * fully right after 100 ms, posted on a Handler tied to the current thread's Looper.
     */
    private var refreshResetListener: (isExpand: Boolean) -> Unit = {
        if (hasActiveFilter()) {
            binding.c.visibility = View.VISIBLE
            if (it) {
                Handler().postDelayed({
                    binding.d.fullScroll(View.FOCUS_RIGHT)
                }, 100)
            }
        } else {
            binding.c.visibility = View.GONE
        }
    }

    init {
        // Passing true attaches the inflated views directly as children of this view.
        binding = ViewSearchFilterBinding.c(LayoutInflater.from(context), this, true)
        bindClickListeners()
    }

    /**
     * Returns false when the list is empty.
     */
    fun hasActiveFilter() = filterTypes.any {
        it.isActive
    }

    /**
     * binding.c is hidden inside the loop, so it stays as it is when there are no filters.
     */
    fun resetFilters() {
        filterTypes.forEach {
            it.reset()
            binding.c.visibility = View.GONE
        }
    }

    fun setItemClickListener(callback:  (fView: View) -> Unit ) {
        binding.f.visibility = View.VISIBLE
        binding.e.setOnClickListener { callback(it) }
    }

    fun setFilterTypes(activity: FragmentActivity, vararg filterTypes: FilterType) {
        this.filterTypes.clear()
        this.filterTypes.addAll(filterTypes)
        this.filterTypes.forEach {
            it.refreshCallback = refreshResetListener
            it.inflate2(activity, binding.b)
        }
    }

    private fun bindClickListeners() {
        binding.c.setOnClickListener(this::onResetClicked)
    }

    /**
     * The filters are reset before resetListener runs, so the listener sees the state left by
     * every reset().
     */
    private fun onResetClicked(view: View) {
        resetFilters()
        resetListener()
    }

}
