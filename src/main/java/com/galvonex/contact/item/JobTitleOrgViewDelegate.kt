/*
 * Binds department rows from the struct-content layout: the department's name, a check icon chosen
 * by isChecked, and two tap targets reported to one listener. The count label is always hidden.
 */
package com.galvonex.contact.item

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import adapter.BaseItemDelegate
import com.galvonex.biz.contact.databinding.ItemStructContentBinding
import com.galvonex.contact.jobtitle.entity.JobTitleOrgEntity
import com.ten.cyzj.R
import vj.JobTitleOrgViewData

/** A department's row under a job title: a tap opens it, its check takes all its people. */
class JobTitleOrgViewDelegate : BaseItemDelegate<JobTitleOrgViewData, JobTitleOrgViewDelegate.ViewHolder>() {
    /**
     * Until setListener is called, taps on rows and checks do nothing.
     */
    private var listener: OnJobTitleOrgClickListener? = null

    interface OnJobTitleOrgClickListener {
        fun onCheckClick(holder: RecyclerView.ViewHolder, item: JobTitleOrgViewData)
        fun onTitleClick(holder: RecyclerView.ViewHolder, curItem: JobTitleOrgViewData)
    }

    fun setListener(listener: OnJobTitleOrgClickListener) {
        this.listener = listener
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        return ViewHolder(ItemStructContentBinding.inflate(inflater, parent, false))
    }

    override fun bind(holder: ViewHolder, item: JobTitleOrgViewData) {
        holder.binding.tvName.text = item.entity<JobTitleOrgEntity>().orgName
        holder.binding.tvCount.visibility = View.GONE
        // The icon reflects isChecked only at bind time, so a change to the item shows only after
        // the row is bound again.
        holder.binding.ivCheck.setImageResource(if (item.isChecked) R.drawable.common_select_check else R.drawable.common_select_uncheck)
        // Click listeners are replaced on each bind, so a recycled holder reports the item it now
        // shows; the row tap and the check tap reach separate callbacks.
        holder.itemView.setOnClickListener { listener?.onTitleClick(holder, item) }
        holder.binding.ivCheck.setOnClickListener { listener?.onCheckClick(holder, item) }
    }

    class ViewHolder(val binding: ItemStructContentBinding) : RecyclerView.ViewHolder(binding.root)
}
