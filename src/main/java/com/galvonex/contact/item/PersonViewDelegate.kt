/*
 * Renders person rows by passing a PersonItem's data to the contact info view's holder. bind sets
 * the name, manager marker, job title, avatar with work status, divider and check box, and applies
 * the keyword highlight to the name and the job title. Row taps and check-icon taps both go to the
 * one onItemAction callback. Each branch sets its view state, so reused holders show only the
 * current item.
 */
package com.galvonex.contact.item

import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.galvonex.biz.contact.databinding.ItemStructPersonBinding
import com.ten.cyzj.R
import image.ImageLoader
import adapter.BaseItemDelegate
import vj.PersonItem

class PersonViewDelegate(private var listener: PersonActionListener? = null) :
    BaseItemDelegate<PersonItem, PersonViewDelegate.ViewHolder>() {

    /**
     * Case-sensitive search text. Only its first occurrence in the name or job title is colored;
     * an empty keyword matches at index 0 with a zero-length span.
     */
    var keyword: String = ""

    /**
     * Declared as a fun interface, so callers can pass a lambda.
     */
    fun interface PersonActionListener {
        fun onItemAction(holder: RecyclerView.ViewHolder, ittemData: PersonItem)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val binding = ItemStructPersonBinding.inflate(inflater, parent, false)
        return ViewHolder(binding)
    }

    override fun bind(holder: ViewHolder, item: PersonItem) {
        val context = holder.itemView.context
        holder.itemView.setOnClickListener {
            listener?.onItemAction(holder, item)
        }
        val binding = holder.binding
        val contactInfoHolder = binding.contactInfoView.getContactInfoHolder()
        val person = item.person()
        contactInfoHolder.setDisplayMode(4)
        //姓名
        if (person.name.indexOf(this.keyword) >= 0) {
            val ssb = SpannableString(person.name)
            val colorSpan = ForegroundColorSpan(context.resources.getColor(R.color.fc32))
            ssb.setSpan(colorSpan, person.name.indexOf(this.keyword), person.name.indexOf(this.keyword) + this.keyword.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
            contactInfoHolder.setHighlightedName(ssb)
        } else {
            contactInfoHolder.setName(person.name)
        }
        val photoUrl = ImageLoader.getSizedUrl(person.photoUrl, 180)
        // Only a manager value of exactly 1 shows the manager marker; any other value hides it.
        contactInfoHolder.setManagerVisible(person.manager == 1)
        //职务
        if (!TextUtils.isEmpty(person.jobTitle)) {
            contactInfoHolder.setJobTitleVisibility(View.VISIBLE)
            if (person.jobTitle.indexOf(this.keyword) >= 0) {
                val ssb = SpannableString(person.jobTitle)
                val colorSpan = ForegroundColorSpan(context.resources.getColor(R.color.fc32))
                ssb.setSpan(colorSpan, person.jobTitle.indexOf(this.keyword), person.jobTitle.indexOf(this.keyword) + this.keyword.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                contactInfoHolder.setHighlightedJobTitle(ssb)
            } else {
                contactInfoHolder.setJobTitle(person.jobTitle)
            }
        } else {
            contactInfoHolder.setJobTitleVisibility(View.GONE)
        }
        //头像
        contactInfoHolder.setAvatar(photoUrl, person.workStatus)
        binding.contactInfoView.getContactInfoHolder().setCheckVisibility(View.VISIBLE)
        if (item.isDividerVisible) {
            binding.divider.visibility = View.VISIBLE
        } else {
            binding.divider.visibility = View.GONE
        }
        //是否展示多选框
        if (item.isCheckVisible) {
            contactInfoHolder.setCheckVisibility(View.VISIBLE)
            if (item.isChecked) {
                contactInfoHolder.setCheckImageResource(R.drawable.common_select_check)
            } else {
                contactInfoHolder.setCheckImageResource(R.drawable.common_select_uncheck)
            }
        } else {
            contactInfoHolder.setCheckVisibility(View.GONE)
        }
        // The check click uses the same callback as the row click. It is wired again on each bind
        // so that it captures the current item.
        contactInfoHolder.setCheckClickListener {
            listener?.onItemAction(holder, item)
        }

    }

    fun setListener(listener: PersonActionListener) {
        this.listener = listener
    }

    class ViewHolder(viewBinding: ItemStructPersonBinding) :
        RecyclerView.ViewHolder(viewBinding.root) {
        val binding = viewBinding
    }
}
