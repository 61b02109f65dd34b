/*
 * Renders a clickable "load more" row whose text comes from the LoadMoreItem, and passes that item
 * to an optional callback when the row is tapped.
 */
package com.galvonex.contact.item

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.galvonex.biz.contact.databinding.ItemStructLoadMoreBinding
import adapter.BaseItemDelegate
import vj.LoadMoreItem

class LoadMoreViewDelegate(private var listener: ((LoadMoreItem) -> Unit)? = null) :
    BaseItemDelegate<LoadMoreItem, LoadMoreViewDelegate.ViewHolder>() {


    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val binding = ItemStructLoadMoreBinding.inflate(inflater, parent, false)
        return ViewHolder(binding)
    }

    /**
     * The click lambda is set again on each bind, so a recycled holder passes the item it
     * currently shows.
     */
    override fun bind(holder: ViewHolder, item: LoadMoreItem) {
        holder.itemView.setOnClickListener {
            listener?.invoke(item)
        }
        holder.binding.tvLoadMore.text = item.text
    }

    /**
     * Rows already bound also use this callback, because the field is read at click time.
     */
    fun setListener(listener: (LoadMoreItem) -> Unit) {
        this.listener = listener
    }

    class ViewHolder(viewBinding: ItemStructLoadMoreBinding) :
        RecyclerView.ViewHolder(viewBinding.root) {
        val binding = viewBinding
    }
}
