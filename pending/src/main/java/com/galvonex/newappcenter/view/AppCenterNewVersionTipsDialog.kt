/*
 * Shows a feature tip dialog after an upgrade, in one of two variants. onCreateView inflates the
 * layout and reads the boolean argument "extra_manager_mode" into managerMode. That flag picks
 * which header text view is visible and which icons and strings fill the three tip rows.
 * LanguageUtils.isChinese() picks the Chinese or the "_en" header image in both variants. The
 * start button only dismisses the dialog, and the dialog itself is set so the back key closes it
 * but a tap outside does not.
 */
package com.galvonex.newappcenter.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import bg.R
import com.galvonex.language.LanguageUtils

/**
 * 从旧版本升级到新版本，特性提示对话框
 */
class AppCenterNewVersionTipsDialog : DialogFragment() {

    companion object {
        private val TAG = AppCenterNewVersionTipsDialog::class.java.simpleName
    }

    /**
     * Defaults to false and is assigned only in onCreateView, so it reflects the arguments present
     * when the view is built.
     */
    private var managerMode = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val rootView = inflater.inflate(R.layout.m_appcenter_fag_new_version_tips_dialog, container)

        // With no arguments bundle, or no "extra_manager_mode" key, managerMode stays false and
        // the regular variant is shown.
        arguments?.let {
            this.managerMode = it.getBoolean("extra_manager_mode", false)
        }

        val dialogHeadView = rootView.findViewById<ImageView>(R.id.iv_dialog_head)
        val dialogHeadTextView = rootView.findViewById<TextView>(R.id.tv_dialog_head)
        val managerHeadTextView = rootView.findViewById<TextView>(R.id.tv_dialog_manager_head)
        val dialogOneView = rootView.findViewById<ImageView>(R.id.iv_dialog_one)
        val dialogOneTextView = rootView.findViewById<TextView>(R.id.tv_dialog_one)
        val dialogTwoView = rootView.findViewById<ImageView>(R.id.iv_dialog_two)
        val dialogTwoTextView = rootView.findViewById<TextView>(R.id.tv_dialog_two)
        val dialogThreeView = rootView.findViewById<ImageView>(R.id.iv_dialog_three)
        val dialogThreeTextView = rootView.findViewById<TextView>(R.id.tv_dialog_three)
        val btnStartView = rootView.findViewById<TextView>(R.id.tv_dialog_start)

        // Each branch sets every image, text and header visibility, so the result does not depend
        // on the layout's defaults or on which variant was shown before.
        if (managerMode) {
            if (LanguageUtils.isChinese()) {
                dialogHeadView.setImageResource(R.drawable.m_appcenter_new_version_manager_title)
            } else {
                dialogHeadView.setImageResource(R.drawable.m_appcenter_new_version_manager_title_en)
            }
            dialogHeadTextView.visibility = View.GONE
            managerHeadTextView.visibility = View.VISIBLE
            dialogOneView.setImageResource(R.drawable.m_appcenter_new_version_duty)
            dialogOneTextView.setText(R.string.m_appcenter_new_version_dialog_duty)
            dialogTwoView.setImageResource(R.drawable.m_appcenter_new_version_sort)
            dialogTwoTextView.setText(R.string.m_appcenter_new_version_dialog_sort)
            dialogThreeView.setImageResource(R.drawable.m_appcenter_new_version_market)
            dialogThreeTextView.setText(R.string.m_appcenter_new_version_dialog_market)
        } else {
            if (LanguageUtils.isChinese()) {
                dialogHeadView.setImageResource(R.drawable.m_appcenter_new_version_title)
            } else {
                dialogHeadView.setImageResource(R.drawable.m_appcenter_new_version_title_en)
            }
            dialogHeadTextView.visibility = View.VISIBLE
            managerHeadTextView.visibility = View.GONE
            dialogOneView.setImageResource(R.drawable.m_appcenter_new_version_setting)
            dialogOneTextView.setText(R.string.m_appcenter_new_version_dialog_setting)
            dialogTwoView.setImageResource(R.drawable.m_appcenter_new_version_search)
            dialogTwoTextView.setText(R.string.m_appcenter_new_version_dialog_search)
            dialogThreeView.setImageResource(R.drawable.m_appcenter_new_version_data)
            dialogThreeTextView.setText(R.string.m_appcenter_new_version_dialog_data)
        }

        // This is the only control in the layout that closes the dialog.
        btnStartView.setOnClickListener {
            dialog?.dismiss()
        }

        // Cancelable with cancel-on-touch-outside off means the back key closes the dialog but
        // taps outside do not; the transparent window background leaves only the inflated layout's
        // own drawing visible.
        dialog?.let {
            it.setCancelable(true)
            it.setCanceledOnTouchOutside(false)
            it.window?.let { window ->
                window.setBackgroundDrawableResource(R.color.transparent)
            }
        }

        return rootView
    }
}
