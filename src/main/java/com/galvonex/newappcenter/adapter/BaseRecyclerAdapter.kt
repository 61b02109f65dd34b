package com.galvonex.newappcenter.adapter

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/**
 * A list of items of one type, with optional header views above them. Subclasses make and bind
 * the item rows; positions handed to bindItem count items only.
 */
abstract class BaseRecyclerAdapter<T> : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var dataList: List<T> = ArrayList()
    private val headerViews = ArrayList<View>()

    abstract fun createItemViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder

    abstract fun bindItem(holder: RecyclerView.ViewHolder, position: Int, item: T)

    fun getDataList(): List<T> = dataList

    fun setDataList(list: List<T>) {
        dataList = list
        notifyDataSetChanged()
    }

    fun addHeaderView(view: View) {
        headerViews.add(view)
        notifyItemInserted(headerViews.size - 1)
    }

    override fun getItemCount() = headerViews.size + dataList.size

    // A header's type is its index below zero; item rows have type 0.
    override fun getItemViewType(position: Int) = if (position < headerViews.size) -1 - position else 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        if (viewType < 0) object : RecyclerView.ViewHolder(headerViews[-1 - viewType]) {} else createItemViewHolder(parent, viewType)

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (position >= headerViews.size) {
            bindItem(holder, position - headerViews.size, dataList[position - headerViews.size])
        }
    }
}
