/*
 * A bottom-sheet DialogFragment set up by chaining setConfig and setPresenter before it is shown.
 * onCreateView inflates the sheet and reads the file info once. It shows share and open only when
 * the config allows downloads, and collect only for files FileOpenHelper reports as cloud files.
 * Each action goes to the presenter and then closes the sheet. onStart pins the window to the
 * bottom of the screen at full width.
 */
package com.melvenix.android.dailog

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.fragment.app.DialogFragment
import com.melvenix.android.config.ShareFileConfig
import com.melvenix.android.ui.viewmodel.WebFilePresenter
import com.ten.cyzj.R
import im.FileOpenHelper

/**
 * The more sheet of a file's preview: send the file to another app and open it with one (both only
 * when its config allows downloads), and collect it (a file of the document store only). Each
 * action runs through the preview's presenter and closes the sheet.
 */
class FileGridOpBottomDialog : DialogFragment() {
    /**
     * The default config applies until setConfig is called, and that call only counts if it comes
     * before the view is created.
     */
    private var config: ShareFileConfig = ShareFileConfig.getDefault()
    /**
     * When the presenter is null, the action buttons still close the sheet but do nothing else.
     */
    private var presenter: WebFilePresenter? = null

    fun setConfig(config: ShareFileConfig): FileGridOpBottomDialog {
        this.config = config
        return this
    }

    fun setPresenter(presenter: WebFilePresenter?): FileGridOpBottomDialog {
        this.presenter = presenter
        return this
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.dialog_file_grid_op, container, false)
        // The file info is read once here, and every click handler below closes over this one
        // value.
        val info = config.kdFileInfo
        val share = view.findViewById<View>(R.id.file_op_share)
        val open = view.findViewById<View>(R.id.file_op_open)
        val collect = view.findViewById<View>(R.id.file_op_collect)
        val download = config.isDownloadAllowed
        share.visibility = if (download) View.VISIBLE else View.GONE
        open.visibility = if (download) View.VISIBLE else View.GONE
        collect.visibility = if (FileOpenHelper.isCloudFile(info)) View.VISIBLE else View.GONE
        // requireActivity is called inside the action, which runs before dismiss, so the fragment
        // is still attached at that point.
        share.setOnClickListener { act { presenter?.share(requireActivity(), info) } }
        open.setOnClickListener { act { presenter?.d0(requireActivity(), info) } }
        collect.setOnClickListener { act { presenter?.X() } }
        view.findViewById<View>(R.id.file_op_cancel).setOnClickListener { dismiss() }
        return view
    }

    override fun onStart() {
        super.onStart()
        // The window is set up here because the dialog's window exists by onStart; this keeps the
        // sheet at the bottom and as wide as the screen.
        dialog?.window?.apply {
            setGravity(Gravity.BOTTOM)
            setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
        }
    }

    /**
     * The action always runs first and the sheet is then dismissed, even if the presenter was null
     * and nothing happened.
     */
    private inline fun act(action: () -> Unit) {
        action()
        dismiss()
    }

    companion object {
        /**
         * The tag to pass to the fragment manager when showing the sheet.
         */
        val tag: String = "FileGridOpBottomDialog"

        fun newInstance(): FileGridOpBottomDialog = FileGridOpBottomDialog()
    }
}
