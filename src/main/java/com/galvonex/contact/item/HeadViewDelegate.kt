/*
 * Binds heading rows, each a bare TextView made in code that shows the item's entity read as a
 * String.
 */
package com.galvonex.contact.item

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import adapter.BaseItemDelegate
import vj.HeadViewData

/** A heading row of the job-title picker: its text. */
class HeadViewDelegate : BaseItemDelegate<HeadViewData, HeadViewDelegate.ViewHolder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        return ViewHolder(TextView(parent.context))
    }

    override fun bind(holder: ViewHolder, item: HeadViewData) {
        // Each bind sets the text again, so a recycled heading never keeps an old label.
        holder.text.text = item.entity<String>()
    }

    class ViewHolder(val text: TextView) : RecyclerView.ViewHolder(text)
}
