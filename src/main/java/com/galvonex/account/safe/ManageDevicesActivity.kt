/*
 * Lists the user's devices and lets the user log out or remove them. The activity builds a
 * TrustDevicesAdapter, observes the device LiveData from ManageDevicesViewModel and asks it to
 * load. Every logout or delete goes through the view model, and when it completes a fresh load is
 * started, so the adapter is refilled from the server reply. The title bar's right button toggles
 * the adapter's edit mode.
 */
package com.galvonex.account.safe

import android.os.Bundle
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import action.LoginTypeItem
import com.melvenix.android.ui.SwipeBackActivity
import com.ten.cyzj.R
import com.galvonex.ui.action.CommActionBottomDialog
import com.galvonex.utils.dialog.DialogUtils
import common.ResourceUtils
import common.ToastUtils

/**
 * 设备管理列表
 */
class ManageDevicesActivity : SwipeBackActivity() {
    /**
     * ViewModelProvider scopes the instance to this activity, so it outlives configuration
     * changes; lazy delays creation until observeDevices first touches it.
     */
    private val viewModel: ManageDevicesViewModel by lazy {
        ViewModelProvider(this).get(ManageDevicesViewModel::class.java)
    }
    private lateinit var trustDevicesAdapter: TrustDevicesAdapter
    private lateinit var rvDevices: RecyclerView

    override fun setupTitleBar() {
        super.setupTitleBar()
        titleBar.setTopTitle(R.string.ext_161)
        titleBar.setRightBtnText(R.string.edit)
        titleBar.topRightBtn.setOnClickListener {
            toggleEditMode()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_manage_devices)
        initTitleBar(this)
        // initView must run before observeDevices because the observer writes into
        // trustDevicesAdapter, a lateinit field that throws if read while still unset.
        initView()
        observeDevices()
    }

    fun initView() {
        rvDevices = findViewById(R.id.rv_devices)
        trustDevicesAdapter = TrustDevicesAdapter(
            onLogoutClickListener = {
                showLogoutDialog(it.deviceId ?: "")
            },
            onDeleteClickListener = {
                showRemoveConfirm(it)
            },
        )
        rvDevices.adapter = trustDevicesAdapter
    }

    private fun observeDevices() {
        // The observer is bound to this activity's lifecycle. A copy is passed because the adapter
        // keeps the MutableList reference it receives.
        viewModel.devices.observe(this) {
            trustDevicesAdapter.setDevices(it.toMutableList())
        }
        // Initial load; every later load is started by a delete or logout completion.
        viewModel.loadDevices()
    }

    // 切换功能
    private fun toggleEditMode() {
        // The adapter's flag decides the current mode, and the button label is switched to match
        // the mode being entered.
        if (trustDevicesAdapter.isEditMode()) {
            titleBar.setRightBtnText(getString(R.string.edit))
            trustDevicesAdapter.setEditMode(false)
        } else {
            titleBar.setRightBtnText(getString(R.string.done))
            trustDevicesAdapter.setEditMode(true)
        }
    }

    // 删除设备
    private fun deleteDevice(deviceId: String) {
        viewModel.deleteDevice(deviceId) {
            // The list is reloaded whether or not the delete succeeded, so the rows follow the
            // server; only success shows a toast here, and failures are toasted by the view model.
            viewModel.loadDevices()
            if (it) {
                ToastUtils.showToast(this, R.string.device_delete_success)
            }
        }
    }

    // 移除设备确认
    private fun showRemoveConfirm(device: UserDeviceEntity) {
        // A trusted device needs confirmation, while an untrusted one is deleted at once. For a
        // trusted online device, both the message and the confirm label use the delete-and-logout
        // strings; an offline one gets the ext_187 message and the OK button.
        if (device.isTrustedDevice) {
            DialogUtils.showConfirmDialog(
                this,
                null,
                if (device.isOnline) {
                    getString(R.string.device_delete_logout_hint)
                } else {
                    getString(R.string.ext_187)
                },
                ResourceUtils.getString(R.string.btn_dialog_cancel),
                null,
                if (device.isOnline) {
                    getString(R.string.device_delete_logout)
                } else {
                    ResourceUtils.getString(R.string.btn_dialog_ok)
                },
            ) {
                // A device with no id is ignored, here and in the untrusted branch.
                device.deviceId?.let { deleteDevice(it) }
            }
        } else {
            device.deviceId?.let { deleteDevice(it) }
        }
    }

    private fun showLogoutDialog(deviceId: String) {
        val itemList = listOf(
            LoginTypeItem(
                getString(R.string.feature_setting_logout_text),
                R.color.fc4,
                null,
                0,
                null
            )
        )
        CommActionBottomDialog.newInstance()
            .setOnItemClickListener { _, _ ->
                viewModel.logoutDevice(
                    deviceId
                ) {
                    viewModel.loadDevices()
                    if (it) {
                        ToastUtils.showToast(this@ManageDevicesActivity, R.string.device_logout_success)
                    }
                }
            }.setHint(getString(R.string.device_logout_hint)).setItems(itemList)
            .show(supportFragmentManager, ManageDevicesActivity::class.java.simpleName)

    }
}
