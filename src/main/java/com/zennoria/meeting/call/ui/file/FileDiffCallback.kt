package com.zennoria.meeting.call.ui.file

import androidx.recyclerview.widget.DiffUtil

/**
 * Rows of the shared files: the same file, shown anew when its name or its conversion state
 * changed.
 */
class FileDiffCallback(
    private val oldModels: List<ShareFileCtoModel>,
    private val newModels: List<ShareFileCtoModel>,
) : DiffUtil.Callback() {
    override fun getOldListSize() = oldModels.size

    override fun getNewListSize() = newModels.size

    override fun areItemsTheSame(oldPosition: Int, newPosition: Int) = oldModels[oldPosition] == newModels[newPosition]

    override fun areContentsTheSame(oldPosition: Int, newPosition: Int): Boolean {
        val old = oldModels[oldPosition]
        val new = newModels[newPosition]
        return old.fileName == new.fileName && old.isSuccess == new.isSuccess && old.isFail == new.isFail
    }
}
