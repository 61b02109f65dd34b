/*
 * Lets DiffUtil match console entries by id between the old and new lists.
 */
package com.galvonex.portal.console

import androidx.recyclerview.widget.DiffUtil
import console.ConsoleData

class ConsoleDiffCallback(
    private val oldDatas: MutableList<ConsoleData>,
    private val newDatas: MutableList<ConsoleData>
) : DiffUtil.Callback() {

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        return oldDatas[oldItemPosition].id == newDatas[newItemPosition].id
    }

    override fun getOldListSize(): Int {
        return oldDatas.size
    }

    override fun getNewListSize(): Int {
        return newDatas.size
    }

    /**
     * Always false, so every entry matched by id is reported as changed and bound again.
     */
    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        return false
    }

}
