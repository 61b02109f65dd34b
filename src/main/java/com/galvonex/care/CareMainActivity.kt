/*
 * Settings screen that turns care mode on or off. The button label reflects CareManager's current
 * state. Confirming the dialog toggles care and restarts the home screen through
 * INavigationService. An optional EVENT extra records where the screen was opened from and drives
 * the analytics calls on toggle and on leaving.
 */
package com.galvonex.care

import analytics.AnalyticsHelper
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import caremode.CareManager
import caremode.StringIds
import com.melvenix.android.ui.SwipeBackActivity
import com.galvonex.care.databinding.CareActMainBinding
import com.galvonex.service.INavigationService
import com.galvonex.ui.dialog.CommonDialog
import app.util.ext.setOnShakeClickListener

class CareMainActivity : SwipeBackActivity() {
    companion object {

        /**
         * Intent extra key. open passes an empty string, which the toggle handler treats as no
         * event to track.
         */
        private const val PARAM_EVENT = "EVENT"
        fun open(activity: Activity) {
            launch(activity, "")
        }

        fun openFromSetting(activity: Activity) {
            launch(activity, "im_setting_BigText_type")
        }

        private fun launch(activity: Activity, event: String) {
            activity.startActivity(Intent(activity, CareMainActivity::class.java).apply {
                putExtra(PARAM_EVENT, event)
            })
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(actMainBinding.root)
        initTitleBar(this)
        titleBar.setTopTitle(StringIds.care_title)
        actMainBinding.btSwitch.setText(
            if (CareManager.isCareOpened()) StringIds.care_close
            else StringIds.care_open
        )
        actMainBinding.btSwitch.setOnShakeClickListener {
            CommonDialog.Builder(this@CareMainActivity)
                .setMessage(StringIds.care_config)
                .setCancelButton()
                .setOkButton {
                    // The state is read before toggleCare runs, so an opened care mode reports 2
                    // because it is about to close. As the run receiver, the event string itself
                    // is the analytics event name.
                    intent.getStringExtra(PARAM_EVENT)?.takeIf { it.isNotEmpty() }?.run {
                        val isCareOpen = CareManager.isCareOpened()
                        /*操作后状态 1 打开 2 关闭*/
                        val state = if (isCareOpen) 2 else 1
                        //打点
                        AnalyticsHelper.Analytics.trackEvent(this, state.toString())
                    }
                    CareManager.toggleCare()
                    INavigationService.getNavigationService().restartHome()
                }
                .create().show()
        }
    }

    override fun setupTitleBar() {
        super.setupTitleBar()
        titleBar.setTopLeftClickListener(this::onTopLeftClick)
    }

    private fun onTopLeftClick(it: View) {
        reportEntryEvent()
        finish()
    }

    override fun onBackPressed() {
        reportEntryEvent()
        super.onBackPressed()
    }

    override fun onSwipeBackFinish() {
        super.onSwipeBackFinish()
        reportEntryEvent()

    }

    /**
     * Shared by the title back button, back press and swipe-back finish. It tracks "2" only when
     * the screen was opened with the im_popup_BigText_turnon event.
     */
    private fun reportEntryEvent() {
        intent.getStringExtra(PARAM_EVENT)?.takeIf { it == "im_popup_BigText_turnon" }?.run {
            AnalyticsHelper.Analytics.trackEvent(this, "2")
        }
    }


    /**
     * Created on first access, which happens in onCreate's setContentView call.
     */
    private val actMainBinding by lazy {
        CareActMainBinding.inflate(layoutInflater)
    }

}
