/*
 * Tells DiffUtil how two AppItem lists differ: entries match by id and their contents are compared
 * by selection flag alone, so a changed name with an unchanged id and selection counts as
 * unchanged. Every change carries an empty-string payload, which lets the adapter do a partial
 * rebind.
 */
package com.galvonex.todonoticenew.center

import android.text.TextUtils

import androidx.recyclerview.widget.DiffUtil

import notifycenter.AppItem

class NotifyCenterAppDiffCallback(
    private val oldTags: List<AppItem>,
    private val newTags: List<AppItem>) : DiffUtil.Callback() {

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        return oldTags[oldItemPosition].isSelected == newTags[newItemPosition].isSelected
    }

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        // TextUtils.equals counts two null ids as equal.
        return TextUtils.equals(oldTags[oldItemPosition].id, newTags[newItemPosition].id)
    }

    override fun getNewListSize(): Int {
        return newTags.size
    }

    override fun getOldListSize(): Int {
        return oldTags.size
    }

    override fun getChangePayload(oldItemPosition: Int, newItemPosition: Int): Any? {
        return ""
    }

}
