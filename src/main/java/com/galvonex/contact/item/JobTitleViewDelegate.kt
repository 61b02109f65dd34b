/*
 * Renders job-title rows for a RecyclerView delegate adapter. onCreateViewHolder inflates the row
 * layout, and bind fills it from a JobTitleItem. The shared keyword field colors the first match
 * in the job name, and the optional listener receives row taps and check-icon taps. Each view is
 * set on both branches in bind, so a recycled holder keeps nothing from its previous item.
 */
package com.galvonex.contact.item

import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.galvonex.biz.contact.databinding.ItemStructContentBinding
import com.ten.cyzj.R
import adapter.BaseItemDelegate
import vj.JobTitleItem

class JobTitleViewDelegate(private var listener: JobTitleActionListener? = null) :
    BaseItemDelegate<JobTitleItem, JobTitleViewDelegate.ViewHolder>() {

    /**
     * Search text to highlight. Matching is case-sensitive and only the first occurrence is
     * colored; an empty keyword matches at index 0 and gives a zero-length span.
     */
    var keyword: String = ""

    interface JobTitleActionListener {
        fun onTitleClick(holder: RecyclerView.ViewHolder, itemData: JobTitleItem)
        fun onCheckClick(holder: RecyclerView.ViewHolder, itemData: JobTitleItem)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val binding = ItemStructContentBinding.inflate(inflater, parent, false)
        return ViewHolder(binding)
    }

    override fun bind(holder: ViewHolder, item: JobTitleItem) {
        val context = holder.itemView.context
        holder.itemView.setOnClickListener {
            listener?.onTitleClick(holder, item)
        }
        val binding = holder.binding
        val entity = item.jobTitle
        // Example: jobName "Senior Engineer" with keyword "Eng" gives index 7, so the span runs
        // from 7 up to 10 and colors "Eng" with R.color.fc32.
        if (entity.jobName.indexOf(this.keyword) >= 0) {
            val ssb = SpannableString(entity.jobName)
            val colorSpan = ForegroundColorSpan(context.resources.getColor(R.color.fc32))
            ssb.setSpan(
                colorSpan,
                entity.jobName.indexOf(this.keyword),
                entity.jobName.indexOf(this.keyword) + this.keyword.length,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE
            )
            binding.tvName.text = ssb
        } else {
            binding.tvName.text = entity.jobName
        }
        // A count of zero or below hides the badge; a count of 5 shows "5".
        if (entity.count <= 0) {
            binding.tvCount.visibility = View.GONE
        } else {
            binding.tvCount.visibility = View.VISIBLE
            binding.tvCount.text = entity.count.toString()
        }

        if (item.isDividerVisible) {
            binding.divider.visibility = View.VISIBLE
        } else {
            binding.divider.visibility = View.GONE
        }
        if (item.isArrowVisible) {
            binding.ivArrow.visibility = View.VISIBLE
        } else {
            binding.ivArrow.visibility = View.GONE
        }

        if (item.isCheckVisible) {
            binding.ivCheck.visibility = View.VISIBLE
            if (item.isChecked) {
                binding.ivCheck.setImageResource(R.drawable.common_select_check)
            } else {
                binding.ivCheck.setImageResource(R.drawable.common_select_uncheck)
            }
        } else {
            binding.ivCheck.visibility = View.GONE
        }

        // Listeners are attached again on each bind, so a reused holder reports the item it shows
        // now.
        binding.ivCheck.setOnClickListener {
            listener?.onCheckClick(holder, item)
        }
    }

    /**
     * Replaces any listener given to the constructor. The click lambdas read the field when a
     * click happens, so rows that are already bound use the new listener.
     */
    fun setListener(listener: JobTitleActionListener) {
        this.listener = listener
    }

    class ViewHolder(viewBinding: ItemStructContentBinding) :
        RecyclerView.ViewHolder(viewBinding.root) {
        val binding = viewBinding
    }

}
