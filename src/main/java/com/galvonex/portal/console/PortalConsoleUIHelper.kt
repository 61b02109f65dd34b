/*
 * Connects the portal console to a host fragment: a checkbox switches the console setting on or
 * off, and a ViewStub inflates the console panel when the setting is on. bindConsoleSwitch syncs
 * the checkbox with PortalConsoleHelper and sends each change to onCheckedChanged. Until the
 * password has been accepted once, turning the switch on opens a dialog, and its confirm or cancel
 * handler decides the final state. setupConsole inflates the stub only when the console is
 * enabled. onViewInflated then adds a hidden ConsoleContainerFragment and lets the eye view show
 * it and the root view hide it.
 */
package com.galvonex.portal.console

import android.content.DialogInterface
import android.text.InputType
import android.text.TextUtils
import android.view.View
import android.view.ViewStub
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.galvonex.care.service.ICareService
import com.galvonex.portal.databinding.PortalFraVsConsoleBinding
import console.PortalConsoleHelper
import app.util.ext.setOnShakeClickListener
import res.ResId
import res.ResLayout
import res.ResString
import common.ToastUtils

object PortalConsoleUIHelper {

    /**
     * 控制台初始化完成
     */
    private fun onViewInflated(fragment: Fragment, stub: ViewStub?, view: View) {
        val binding = PortalFraVsConsoleBinding.bind(view)
        val j = ConsoleContainerFragment.newInstance()
        // The console fragment is added already hidden, so it exists but stays out of view until
        // the eye is tapped. commitAllowingStateLoss lets this run even after the host has saved
        // its state.
        fragment.childFragmentManager.beginTransaction()
            .add(ResId.portal_fra_vs_console_fl, j)
            .hide(j)
            .commitAllowingStateLoss()
        val eye = binding.eye
        eye.setOnShakeClickListener {
            fragment.childFragmentManager.beginTransaction()
                .show(j)
                .commitAllowingStateLoss()
        }
        // While the console is hidden, the eye is visible and the root is not clickable, so
        // touches pass through. While it is shown, the eye is gone and tapping the root hides the
        // console.
        j.setOnHiddenChangedListener { hide ->
            eye.visibility = if (hide) View.VISIBLE else View.GONE
            binding.root.isClickable = !hide
        }
        val root = binding.root
        root.setOnShakeClickListener {
            fragment.childFragmentManager.beginTransaction()
                .hide(j)
                .commitAllowingStateLoss()
        }
        // This matches the initial hidden state of the fragment added above.
        binding.root.isClickable = false
    }

    /**
     * 检验密码
     */
    private fun onCheckedChanged(
        fragmentActivity: FragmentActivity,
        cbPortalConsole: CheckBox,
        button: CompoundButton,
        z: Boolean,
    ) {
        val portalPwDone = PortalConsoleHelper.isPortalPwDone()
        // Only switching on before the password is accepted needs the dialog. For example,
        // unchecking gives z false, which goes straight to setPortalConsole(false).
        if (!portalPwDone && z) {
            val text = EditText(fragmentActivity).apply {
                inputType = InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
            }
            val builder = AlertDialog.Builder(fragmentActivity)
                .setTitle(ResString.portal_console_switch_pw)
                .setView(text)
                .setOnCancelListener { onCancel(cbPortalConsole, it) }
                .setPositiveButton("OK") { dialog, which ->
                    onPasswordConfirm(
                        text,
                        cbPortalConsole,
                        dialog,
                        which
                    )
                }
            ICareService.getInstance().assistAlertDialog(builder.show())
            // Returning here leaves the stored setting unchanged until the dialog is confirmed or
            // cancelled.
            return
        }
        PortalConsoleHelper.setPortalConsole(z)
    }


    private fun onCancel(cbPortalConsole: CheckBox, di: DialogInterface) {
        // Unchecking fires the change listener again with false, which stores the console as off.
        cbPortalConsole.isChecked = false
    }

    private fun onPasswordConfirm(
        editText: EditText,
        cbPortalConsole: CheckBox,
        di: DialogInterface,
        i: Int,
    ) {
        if (TextUtils.equals(editText.text.toString(), "kdsp")) {
            // Once marked done, later toggles skip the dialog entirely.
            PortalConsoleHelper.setPortalPwDone()
            PortalConsoleHelper.setPortalConsole(true)
        } else {
            ToastUtils.showToastText("Error")
            PortalConsoleHelper.setPortalConsole(false)
            // Unchecking calls onCheckedChanged again with false, which calls
            // setPortalConsole(false) once more.
            cbPortalConsole.isChecked = false
        }
    }

    fun setupConsole(fragment: Fragment, stub: ViewStub?) {
        // When the console is off or there is no stub, nothing is inflated.
        if (PortalConsoleHelper.isPortalConsole() && stub != null) {
            stub.layoutResource = ResLayout.portal_fra_vs_console
            // The listener is set before inflate so that onViewInflated runs for this inflation.
            stub.setOnInflateListener { stub, view ->
                onViewInflated(fragment, stub, view)
            }
            stub.inflate()
        }
    }


    fun bindConsoleSwitch(fragmentActivity: FragmentActivity, cbPortalConsole: CheckBox) {
        // The state is set before the listener is attached, so syncing it does not open the
        // password dialog.
        cbPortalConsole.isChecked = PortalConsoleHelper.isPortalConsole()
        cbPortalConsole.setOnCheckedChangeListener { button, z ->
            onCheckedChanged(fragmentActivity, cbPortalConsole, button, z)
        }

    }
}
