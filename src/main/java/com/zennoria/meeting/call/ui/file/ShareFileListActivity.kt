/*
 * Lists the meeting's shared files and routes taps and long presses to the view model. The view
 * model's fileList goes to ShareFilePresenter, which hands back the new list together with a
 * DiffUtil result. The activity copies that list into files, the adapter's backing list, and
 * dispatches the diff, so the two must change together. Other view model streams show toasts,
 * share another file at once and show a dialog to confirm stopping the file on show. The presenter
 * is attached in setupViews and detached in onDestroy.
 */
package com.zennoria.meeting.call.ui.file

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import com.galvonex.common.ui.adapter.recyclerview.CommonAdapter
import com.galvonex.common.ui.adapter.recyclerview.base.ViewHolder
import com.galvonex.ui.dialog.MeetingDialogFragment
import com.ten.cyzj.R
import com.zennoria.meeting.call.databinding.MeetingActShareFileBinding
import com.zennoria.meeting.call.ui.child.ChildMeetingActivity
import share.ShareManager
import sharefile.ShareFilePresenter

/**
 * The files shared in the meeting: Add picks a document to share; a tap shows a file to the
 * meeting (or, on the file shown, asks whether to stop it); a long press deletes one's own file.
 */
class ShareFileListActivity : ChildMeetingActivity<ShareFileListViewModel, MeetingActShareFileBinding>() {

    companion object {
        @JvmStatic
        fun start(activity: Activity) {
            activity.startActivity(Intent(activity, ShareFileListActivity::class.java))
        }
    }

    /**
     * The adapter binds directly to this list object; its contents change only in the presenter
     * callback, right before the diff is dispatched.
     */
    private val files = ArrayList<ShareFileCtoModel>()
    private val presenter = ShareFilePresenter()
    private val adapter by lazy {
        object : CommonAdapter<ShareFileCtoModel>(this, R.layout.meeting_item_share_file, files) {
            override fun convert(holder: ViewHolder, file: ShareFileCtoModel, position: Int) {
                holder.setText(R.id.meeting_item_share_file_name, file.fileName)
                // The checks run in order, so a file being shown reads as showing even if it
                // failed or is converting; otherwise failed beats converting, and anything else is
                // ready.
                holder.setTextRes(R.id.meeting_item_share_file_state, when {
                    ShareManager.instance().fileShare.isShowing(file.id) -> R.string.meeting_share_file_showing
                    file.isFail -> R.string.meeting_share_file_failed
                    file.isConverting -> R.string.meeting_share_file_converting
                    else -> R.string.meeting_share_file_ready
                })
                // The tap follows the same order: the shown file asks whether to stop, a failed
                // file is retried, and any other file goes to onShareFileAction.
                holder.itemView.setOnClickListener {
                    if (ShareManager.instance().fileShare.isShowing(file.id)) viewModel.showShareConfirm(file)
                    else if (file.isFail) viewModel.retryShareFile(file)
                    else viewModel.onShareFileAction(file)
                }
                holder.itemView.setOnLongClickListener {
                    // Returning true consumes the long press, so no click follows it.
                    viewModel.removeSharedFile(file)
                    true
                }
            }
        }
    }

    override fun getTitleResId(): Int = R.string.meeting_share_file_title

    override fun getLayoutResId(): Int = R.layout.meeting_act_share_file

    override fun getViewModelClass(): Class<ShareFileListViewModel> = ShareFileListViewModel::class.java

    override fun createVsBinding(inflated: View): MeetingActShareFileBinding = MeetingActShareFileBinding.bind(inflated)

    override fun setupViews() {
        vsBinding.recyclerView.layoutManager = LinearLayoutManager(this)
        vsBinding.recyclerView.adapter = adapter
        setRightText(R.string.meeting_share_file_add)
        setRightVisibility(View.VISIBLE)
        rightView.setOnClickListener { viewModel.pickShareFile(this) }
        presenter.attach { entity ->
            files.clear()
            files.addAll(entity.shareFileCtoModels)
            entity.diffResult.dispatchUpdatesTo(adapter)
            vsBinding.emptyView.visibility = if (files.isEmpty()) View.VISIBLE else View.GONE
        }
        viewModel.fileList.observeData(this) { presenter.setFiles(it) }
        viewModel.shareChanged.observeData(this) {
            // The file shown has changed, which the files themselves do not say.
            adapter.notifyDataSetChanged()
            viewModel.loadShareFileList()
        }
        viewModel.toastMessage.observeData(this) { Toast.makeText(this, it, Toast.LENGTH_SHORT).show() }
        viewModel.otherShareFile.observeData(this) { viewModel.shareFileNow(it) }
        // The pair carries the file and the dialog title; the dialog's right button passes that
        // file to stopShareIfCurrent.
        viewModel.shareConfirm.observeData(this) { (file, title) ->
            MeetingDialogFragment.Builder().setTitle(title)
                .setOnRightClickListener { viewModel.stopShareIfCurrent(file) }
                .create().show(supportFragmentManager, MeetingDialogFragment.TAG)
        }
        viewModel.loadShareFileList()
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter.detach()
    }
}
