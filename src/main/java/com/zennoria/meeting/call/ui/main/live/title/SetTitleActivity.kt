/*
 * Edits the meeting title using a text field, a clear button and a Save action in the header's
 * right view. The field is filled from viewModel.title2, and the keyboard is raised after a delay.
 * A text watcher dims Save and the clear button while the field is empty. Save trims the text,
 * then either passes it to viewModel.updateTitle or posts an empty-title message. Going back hides
 * the keyboard first and finishes the activity a moment later.
 */
package com.zennoria.meeting.call.ui.main.live.title

import android.app.Activity
import android.content.Intent
import android.text.Editable
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import androidx.core.content.ContextCompat
import com.galvonex.utils.onClick
import com.zennoria.meeting.call.R
import com.zennoria.meeting.call.databinding.MeetingDialogVsTitleBinding
import com.zennoria.meeting.call.ui.child.ChildMeetingActivity
import keyboard.KeyboardUtils
import text.SimpleTextWatcher

class SetTitleActivity : ChildMeetingActivity<SetTitleViewModel, MeetingDialogVsTitleBinding>() {

    companion object {

        fun start(activity: Activity) {
            activity.startActivity(Intent(activity, SetTitleActivity::class.java))
        }
    }

    override fun getLayoutResId(): Int = R.layout.meeting_dialog_vs_title

    override fun getTitleResId(): Int = R.string.meeting_update_title

    override fun createVsBinding(view: View): MeetingDialogVsTitleBinding =
        MeetingDialogVsTitleBinding.bind(view)

    override fun getViewModelClass(): Class<SetTitleViewModel> = SetTitleViewModel::class.java

    /**
     * Hides the keyboard, then finishes after 300 ms by posting to the edit field instead of
     * finishing at once. It returns true to mark the left click as handled here.
     */
    override fun interceptLeftClick(view: View): Boolean {
        // 收起键盘
        KeyboardUtils.hideKeyboard(vsBinding.titleEdit)
        // 关闭界面
        vsBinding.titleEdit.postDelayed({ closeDialog() }, 300)
        return true
    }

    override fun setupViews() {
        rightView.setTextColor(
            ContextCompat.getColor(
                this,
                R.color.meeting_theme
            )
        )
        setRightText(R.string.meeting_save)
        setRightVisibility(View.VISIBLE)
        // Save starts at half opacity. Only the text watcher added further down changes this
        // afterwards, and it reacts to edits made after it is attached.
        rightView.alpha = 0.5f
        vsBinding.titleEdit.setText(viewModel.title2)
        // Puts the cursor at the end of the prefilled title. The length matches because the same
        // string was just set.
        vsBinding.titleEdit.setSelection(viewModel.title2.length)
        vsBinding.clearButton.onClick {
            vsBinding.titleEdit.setText("")
        }
        rightView.onClick {
            saveTitle()
        }

        vsBinding.titleEdit.setOnEditorActionListener { view, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                // 收起键盘
                KeyboardUtils.hideKeyboard(vsBinding.titleEdit)
                vsBinding.titleEdit.clearFocus()
                return@setOnEditorActionListener true
            }
            // Any action other than Done is consumed only when an Enter key event comes with it.
            // Otherwise the listener returns false and default handling runs.
            event != null && event.keyCode == KeyEvent.KEYCODE_ENTER
        }
        vsBinding.titleEdit.addTextChangedListener(object : SimpleTextWatcher() {
            override fun afterTextChanged(s: Editable) {
                super.afterTextChanged(s)
                // Empty text dims Save and dims and disables the clear button, and typing a
                // character restores both. Save itself stays clickable, which is why saveTitle
                // checks for empty text again.
                if (s.isNullOrEmpty()) {
                    rightView.alpha = 0.5f
                    vsBinding.clearButton.isClickable = false
                    vsBinding.clearButton.alpha = 0.5f
                } else {
                    rightView.alpha = 1f
                    vsBinding.clearButton.isClickable = true
                    vsBinding.clearButton.alpha = 1f
                }
            }
        })
        // Opens the keyboard 500 ms after setup by posting to the edit field.
        vsBinding.titleEdit.postDelayed({ showKeyboard() }, 500)
        rootView.setOnTouchListener { view, event ->
            if (event.action == MotionEvent.ACTION_DOWN) {
                // 收起键盘
                KeyboardUtils.hideKeyboard(vsBinding.titleEdit)
                // A touch down anywhere on the root hides the keyboard. Returning false lets the
                // touch go on to other handlers.
                rootView.performClick()
            }
            return@setOnTouchListener false
        }
    }

    /**
     * 保存标题
     */
    private fun saveTitle() {
        // Trimming turns "   " into "", which takes the empty-title branch, and "  Team  " is
        // saved as "Team".
        val title = vsBinding.titleEdit.text.toString().trim()

        if (title.isNotEmpty()) {
            viewModel.updateTitle(title)
            // 收起键盘
            KeyboardUtils.hideKeyboard(vsBinding.titleEdit)
        } else {
            //标题不能为空时给予提示，如果为纯空格返回空字符串
            viewModel.postMessage(R.string.meeting_toast_empty_title)
        }
    }

    /**
     * 弹起键盘
     */
    private fun showKeyboard() {
        KeyboardUtils.showKeyboard(vsBinding.titleEdit)
    }

    /**
     * 关闭弹窗
     */
    private fun closeDialog() {
        finish()
    }
}
