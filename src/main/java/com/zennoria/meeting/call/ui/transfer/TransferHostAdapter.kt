/*
 * Keeps one chosen index for a single-choice list of members. Each row's checked state is worked
 * out from that index on bind. A tap sets the index, rebinds every row and calls the listener with
 * true.
 */
package com.zennoria.meeting.call.ui.transfer

import android.content.Context
import android.widget.CheckedTextView
import androidx.recyclerview.widget.RecyclerView
import com.galvonex.common.ui.adapter.recyclerview.CommonAdapter
import com.galvonex.common.ui.adapter.recyclerview.base.ViewHolder
import com.ten.cyzj.R
import com.zennoria.meeting.call.request.MeetingUserStatusModel

/**
 * The members to choose the new host from; a tap chooses one, and the listener hears whether one
 * is chosen.
 */
class TransferHostAdapter(context: Context, datas: MutableList<MeetingUserStatusModel>) :
    CommonAdapter<MeetingUserStatusModel>(context, R.layout.meeting_item_transfer_host, datas) {

    private var selectedIndex = RecyclerView.NO_POSITION
    private var onSelectChange: ((Boolean) -> Unit)? = null

    fun setOnSelectChangeListener(listener: (Boolean) -> Unit) {
        onSelectChange = listener
    }

    /**
     * An index left past the end after the list shrinks reads as nothing chosen: index 3 with 2
     * members gives NO_POSITION. NO_POSITION itself is -1 and passes through unchanged.
     */
    fun getSelectedIndex(): Int = if (selectedIndex < datas.size) selectedIndex else RecyclerView.NO_POSITION

    override fun convert(holder: ViewHolder, model: MeetingUserStatusModel, position: Int) {
        val row = holder.getView<CheckedTextView>(R.id.meeting_item_transfer_host_name)
        row.text = model.personName ?: model.userId
        row.isChecked = position == selectedIndex
        row.setOnClickListener {
            selectedIndex = position
            notifyDataSetChanged()
            onSelectChange?.invoke(true)
        }
    }
}
