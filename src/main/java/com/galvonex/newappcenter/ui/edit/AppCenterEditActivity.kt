/*
 * Shows a screen where the user reorders and hides apps grouped by category, then saves the
 * result. onCreate shows a loading dialog and asks the view model to load; the categories LiveData
 * observer closes that dialog and fills the adapter. The save button sends the adapter's current
 * list through saveOrder, and on success refreshes AppCenterUpdateManager, moves the view model's
 * baseline to the saved list and finishes, either with a toast or after a confirm dialog depending
 * on the stored "edit_dont_remind" flag. The back key and the title bar's left button both go
 * through canLeave, which compares the adapter list to that baseline.
 */
package com.galvonex.newappcenter.ui.edit

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import appcenter.AppCenterColorRes
import appcenter.AppCenterIdRes
import appcenter.AppCenterLayoutRes
import appcenter.AppCenterStringRes
import common.LoadingDialogManager
import common.ToastUtils
import com.melvenix.android.ui.SwipeBackActivity
import com.galvonex.newappcenter.adapter.AppCategoryAdapter
import com.galvonex.newappcenter.data.AppSortedEntity
import com.galvonex.newappcenter.util.AppCenterUpdateManager
import com.galvonex.utils.dialog.DialogUtils
import app.prefs.StoreProvider
import appcontext.AppContextHolder

class AppCenterEditActivity : SwipeBackActivity() {

    /**
     * Created lazily on first access in onCreate; ViewModelProvider returns the same instance for
     * this activity across configuration changes.
     */
    private val appCenterEditViewModel: AppCenterEditViewModel by lazy {
        ViewModelProvider(this).get(AppCenterEditViewModel::class.java)
    }
    private lateinit var rvAppList: RecyclerView
    private lateinit var appCategoryAdapter: AppCategoryAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(AppCenterLayoutRes.m_appcenter_act_appcenter_edit)
        initTitleBar(this)
        setStatusBarColor(AppCenterColorRes.bg2)
        initRecyclerView()
        observeViewModel()
        // Dismissed in the observer, which also fires on load failure because the view model posts
        // null then.
        LoadingDialogManager.getInstance().show(this, "")
        appCenterEditViewModel.loadApps()
    }

    fun initRecyclerView() {
        rvAppList = findViewById(AppCenterIdRes.rv_app_list)
        // Keeps up to 12 off-screen item views that can be reused without rebinding.
        rvAppList.setItemViewCacheSize(12)
        appCategoryAdapter = AppCategoryAdapter(true)
        rvAppList.layoutManager = object : LinearLayoutManager(this) {
            // Children added without layout params, such as the header below, get full width and
            // wrap-content height.
            override fun generateDefaultLayoutParams(): RecyclerView.LayoutParams =
                RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
        rvAppList.adapter = appCategoryAdapter
        // Inflated with a null parent, so the header's root layout params are dropped and the
        // default above applies.
        appCategoryAdapter.addHeaderView(LayoutInflater.from(this).inflate(AppCenterLayoutRes.m_appcenter_layout_edit_hint, null))
        rvAppList.isFocusableInTouchMode = false
    }

    private fun observeViewModel() {
        appCenterEditViewModel.categories.observe(this) {
            LoadingDialogManager.getInstance().dismiss()
            // Null means the load failed; the adapter keeps whatever it showed before.
            if (it != null) {
                appCategoryAdapter.setDataList(it)
            }
        }
    }

    override fun setupTitleBar() {
        super.setupTitleBar()
        titleBar.setTitleBgColorAndStyle(AppCenterColorRes.bg2, true, true)
        titleBar.setTopTitle(AppCenterStringRes.m_appcenter_custom)
        titleBar.setRightBtnText(AppCenterStringRes.m_appcenter_save)
        titleBar.setTopRightClickListener {
            LoadingDialogManager.getInstance().show(this, "")
            // The adapter's list in on-screen order is what gets saved and, on success, becomes
            // the new baseline.
            appCenterEditViewModel.saveOrder(appCategoryAdapter.getDataList() as List<AppSortedEntity>) {
                LoadingDialogManager.getInstance().dismiss()
                // On failure the view model has already shown the error toast, and the screen
                // stays open for another try.
                if (it) {
                    // 保存成功
                    AppCenterUpdateManager.updateApps()
                    // Resets the baseline so hasChanges reports no edits for the saved list.
                    appCenterEditViewModel.updateAppIds(appCategoryAdapter.getDataList() as List<AppSortedEntity>)
                    // The flag is written only by the dialog's first button below, so once chosen,
                    // later saves show just a toast.
                    if (StoreProvider.userStore().getBoolean("edit_dont_remind")) {
                        ToastUtils.showToast(AppContextHolder.getContext(), getString(AppCenterStringRes.m_appcenter_edit_save_success_title))
                        finish()
                    } else {
                        // Both buttons finish the screen; only the first also stores the flag.
                        DialogUtils.showConfirmDialog(
                            this,
                            getString(AppCenterStringRes.m_appcenter_edit_save_success_title),
                            getString(AppCenterStringRes.m_appcenter_edit_save_success_content),
                            getString(AppCenterStringRes.m_appcenter_dont_remind),
                            {
                                StoreProvider.userStore().putBoolean("edit_dont_remind", true)
                                finish()
                            },
                            getString(AppCenterStringRes.m_appcenter_i_know),
                            {
                                finish()
                            }
                        )
                    }
                }
            }
        }
        titleBar.setTopLeftClickListener {
            onBackPressed()
        }
    }

    private fun canLeave(): Boolean {
        // Only when hasChanges is false does this return true and allow the normal back action.
        if (appCenterEditViewModel.hasChanges(appCategoryAdapter.getDataList() as List<AppSortedEntity>)) {
            // The cancel button has no listener, so it only closes the dialog; the leave button
            // calls finish directly instead of going back through onBackPressed.
            DialogUtils.showConfirmDialog(this,
                getString(AppCenterStringRes.m_appcenter_edit_not_saved),
                getString(AppCenterStringRes.m_appcenter_edit_not_saved_content),
                getString(AppCenterStringRes.btn_dialog_cancel),
                null,
                getString(AppCenterStringRes.m_appcenter_edit_leave),
                { finish() }
            )
            return false
        }
        return true
    }

    /**
     * Both the back key and the title bar's left button pass through the unsaved-changes check.
     */
    override fun onBackPressed() {
        if (canLeave())
            super.onBackPressed()
    }

    companion object {
        fun start(activity: Activity) {
            // Passes no extras; the screen loads all its data itself.
            activity.startActivity(Intent(activity, AppCenterEditActivity::class.java))
        }
    }

}
