/*
 * Shows console entries in a list and updates it without redrawing every row. updateDatas cancels
 * any update still pending and computes a DiffUtil diff on a private single-thread dispatcher. It
 * then switches to the main thread to swap the list, send the changes and scroll to the end when
 * the user was already at the bottom. The dispatcher is closed when the given fragment reaches
 * ON_DESTROY, so updates are only expected while that fragment is alive.
 */
package com.galvonex.portal.console

import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import console.ConsoleData
import com.galvonex.common.ui.adapter.recyclerview.CommonAdapter
import com.galvonex.common.ui.adapter.recyclerview.base.ViewHolder
import com.ten.cyzj.R
import java.util.concurrent.Executors
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExecutorCoroutineDispatcher
import kotlinx.coroutines.Job
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ConsoleAdapter(
    private val fragment: Fragment,
    private val linearLayoutManager: LinearLayoutManager
) : CommonAdapter<ConsoleData>(fragment.context, R.layout.web_item_portal_log, mutableListOf()) {

    /**
     * One thread means diff calculations run one at a time, in the order they were launched.
     */
    private val dispatcher: ExecutorCoroutineDispatcher =
        Executors.newSingleThreadExecutor().asCoroutineDispatcher()
    /**
     * Holds the latest update so the next call can cancel it; cancellation takes effect at
     * suspension points such as withContext.
     */
    private var updateJob: Job? = null

    init {
        fragment.lifecycle.addObserver(LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_DESTROY) {
                dispatcher.close()
            }
        })
    }

    override fun convert(holder: ViewHolder, consoleData: ConsoleData, position: Int) {
        val textView = holder.getView<TextView>(R.id.web_item_portal_log_tv)
        // Long entries are cut to their first 400 characters
        textView.text = if (consoleData.text.length < 400) consoleData.text else consoleData.text.substring(0, 400)
    }

    fun updateDatas(newDatas: List<ConsoleData>) {
        updateJob?.cancel()
        updateJob = fragment.lifecycleScope.launch(dispatcher) {
            // Both lists are copied so the diff compares fixed snapshots even if the caller's list
            // changes meanwhile.
            val diffCallback = ConsoleDiffCallback(datas.toMutableList(), ArrayList(newDatas))
            val diffResult = DiffUtil.calculateDiff(diffCallback)
            withContext(Dispatchers.Main) {
                // Checked before the swap: with 10 old items and row 9 visible this is true, so
                // the view follows the newest entries; with row 5 visible the position is kept.
                val needSlideToLastPosition = datas.isEmpty() || linearLayoutManager.findLastVisibleItemPosition() == datas.size - 1
                datas.clear()
                datas.addAll(newDatas)
                // Sent after the swap so the item count the adapter reports already matches the
                // new list.
                diffResult.dispatchUpdatesTo(this@ConsoleAdapter)
                if (datas.isNotEmpty() && needSlideToLastPosition) {
                    linearLayoutManager.scrollToPosition(datas.size - 1)
                }
            }
        }
    }

}
