/*
 * Shows a paged list of attendees to pick a new host from, then confirms the choice in a dialog
 * before transferring. setupViews styles the confirm button, attaches the divider and adapter, and
 * observes the view model's page data. Each page goes through the diff helper, whose listener
 * updates the load-more state. The load-more listener asks the view model for further pages, and
 * only after all this wiring does setupViews trigger the first load. Selecting a row enables the
 * confirm button. Confirming calls one of two view model methods, chosen by the IS_QUIT extra
 * given to start.
 */
package com.zennoria.meeting.call.ui.transfer

import android.app.Activity
import android.content.Intent
import android.view.View

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration
import com.galvonex.ui.dialog.MeetingDialogFragment
import com.galvonex.utils.onClick
import com.zennoria.meeting.call.databinding.MeetingDialogVsTransferHostBinding
import com.zennoria.meeting.call.request.MeetingUserStatusModel
import com.zennoria.meeting.call.ui.child.ChildMeetingActivity

import loadmore.LoadMoreAssist

import helper.ParamOperationBase

import appcontext.AppContextHolder

import common.ResourceUtils

import meetingres.MeetingColor
import meetingres.MeetingDimen
import meetingres.MeetingLayout
import meetingres.MeetingStringRes

class TransferHostActivity :
    ChildMeetingActivity<TransferHostViewModel, MeetingDialogVsTransferHostBinding>() {

    companion object {
        /**
         * Stores the flag under the key "IS_QUIT", which isQuit reads back from the launching
         * intent.
         */
        fun start(activity: Activity, isQuit: Boolean) {
            val intent = Intent(activity, TransferHostActivity::class.java)
            intent.putExtra("IS_QUIT", isQuit)
            activity.startActivity(intent)
        }
    }

    /**
     * Each submitted page is diffed into the adapter. The listener then tells the load-more helper
     * whether this was the first page, whether more remain and whether the page is empty, and ends
     * any load-more in progress.
     */
    private val transferDiffResultHelper by lazy {
        ParamOperationBase(transferHostAdapter).apply {
            setOnDiffListener { info ->
                loadMoreAssist.setLoadState(info.isFirstPage(), info.hasMore(), info.isEmptyPage())
                loadMoreAssist.loadMoreComplete()
            }
        }
    }
    private val transferHostAdapter by lazy {
        TransferHostAdapter(this, ArrayList())
    }

    /**
     * Read lazily from the intent; it is false when the extra is absent, for example when the
     * activity was launched without start.
     */
    private val isQuit: Boolean by lazy {
        intent.getBooleanExtra("IS_QUIT", false)
    }
    private val loadMoreAssist by lazy {
        LoadMoreAssist(
            vsBinding.refreshLayout,
            transferHostAdapter
        )
    }

    override fun getLayoutResId(): Int {
        return MeetingLayout.meeting_dialog_vs_transfer_host
    }

    override fun getViewModelClass(): Class<TransferHostViewModel> {
        return TransferHostViewModel::class.java
    }

    override fun setupViews() {
        // The confirm button starts greyed (fcu5) and unclickable until the adapter reports a
        // selection.
        setRightVisibility(0)
        setRightText(MeetingStringRes.btn_dialog_ok)
        rightView.setTextColor(ContextCompat.getColor(AppContextHolder.getContext(), MeetingColor.fcu5))
        rightView.isClickable = false
        // The confirm button is only enabled once an attendee is selected
        transferHostAdapter.setOnSelectChangeListener {
            rightView.setTextColor(ContextCompat.getColor(AppContextHolder.getContext(), if (it) MeetingColor.fcu6 else MeetingColor.fcu5))
            rightView.isClickable = it
        }
        vsBinding.recyclerView.addItemDecoration(
            HorizontalDividerItemDecoration.Builder(this)
                .marginResId(
                    MeetingDimen.meeting_dp_54,
                    MeetingDimen.meeting_dp_0
                )
                .colorResId(MeetingColor.fcu3)
                .sizeResId(MeetingDimen.meeting_dp_divider)
                .build()
        )
        vsBinding.recyclerView.adapter = transferHostAdapter
        // Every page the view model emits, the first one and later ones alike, reaches the adapter
        // only through the diff helper.
        viewModel.pageLiveData.observeData(this) {
            transferDiffResultHelper.submit(it)
        }
        rightView.onClick {
            showTransferDialog()
        }
        // Reaching the end of the list requests the next page; the result returns through
        // pageLiveData, not through this listener.
        loadMoreAssist.setListener {
            viewModel.loadMoreAttendees()
        }
        // Called last, so the observer and the load-more listener are already registered when the
        // first page arrives.
        viewModel.loadInitialData()

    }

    override fun createVsBinding(inflated: View): MeetingDialogVsTransferHostBinding {
        return MeetingDialogVsTransferHostBinding.bind(inflated)
    }


    override fun onDestroy() {
        super.onDestroy()
        // Releases the diff helper once the base class has torn down.
        transferDiffResultHelper.release()
    }

    override fun getTitleResId(): Int {
        return MeetingStringRes.meeting_transfer_host_title
    }

    private fun showTransferDialog() {
        val selectIndex = transferHostAdapter.getSelectedIndex()
        // Guards against a click with no selection, even though the button is also made
        // unclickable in that case.
        if (selectIndex == RecyclerView.NO_POSITION) {
            return
        }
        // The cast assumes the selected row holds a MeetingUserStatusModel; any other item type
        // throws ClassCastException.
        val selected =
            transferHostAdapter.getDatas()[selectIndex] as MeetingUserStatusModel
        MeetingDialogFragment.Builder()
            .setTitle(
                ResourceUtils.getString(
                    MeetingStringRes.meeting_dialog_transfer_title
                )
            )
            .setTip(
                ResourceUtils.formatString(
                    MeetingStringRes.meeting_dialog_transfer_msg,
                    viewModel.meetingCtoModel.title
                )
            )

            .setOnRightClickListener {
                // When quitting, transferHost hands over the host role and then leaves the
                // meeting. Otherwise transferHostTo hands it over and records the new host's id
                // and name, using an empty name when personName is null.
                if (isQuit) {
                    viewModel.transferHost(selected.userId)
                } else {
                    viewModel.transferHostTo(selected.userId, selected.personName.orEmpty())
                }
            }
            .create()
            .show(supportFragmentManager, MeetingDialogFragment.TAG)
    }

    override fun getDialogBgColor(): Int {
        return MeetingColor.meeting_dialog_content_bg
    }
}
