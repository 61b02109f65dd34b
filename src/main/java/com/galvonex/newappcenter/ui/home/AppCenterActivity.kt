/*
 * Sets up the app list, then subscribes to the cache's observable app list so that every change
 * rewrites the rows. Only after that does it start an update of the apps. A row tap and the row's
 * more button both open the app.
 */
package com.galvonex.newappcenter.ui.home

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.appcenter.AppCenterCache
import com.galvonex.newappcenter.adapter.AppListAdapter
import com.galvonex.newappcenter.ui.edit.AppCenterEditActivity
import com.galvonex.newappcenter.util.AppCenterUpdateManager
import com.galvonex.room.appcenter.AppEntity
import com.galvonex.web.ui.LightAppUIHelper
import com.ten.cyzj.R

/**
 * The app centre: the user's apps, fetched again on opening and kept in the cache, in their
 * order without the hidden ones; a tap opens the app, Edit opens the customise screen.
 */
class AppCenterActivity : FragmentActivity() {

    companion object {
        @JvmStatic
        fun start(activity: Activity) {
            activity.startActivity(Intent(activity, AppCenterActivity::class.java))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.m_appcenter_act_appcenter)
        val list = findViewById<RecyclerView>(R.id.rv_app_list)
        list.layoutManager = LinearLayoutManager(this)
        val adapter = AppListAdapter()
        adapter.setItemClickListener(object : AppListAdapter.OnItemClickListener {
            override fun onItemClick(data: AppEntity) {
                LightAppUIHelper.goToApp(this@AppCenterActivity, data.appId, data.appName)
            }

            override fun onMoreClick(data: AppEntity) {
                // The more button has no action of its own; it opens the app just as a row tap
                // does.
                onItemClick(data)
            }
        })
        list.adapter = adapter
        findViewById<android.view.View>(R.id.appcenter_edit).setOnClickListener { AppCenterEditActivity.start(this) }
        // Each emitted list is filtered to apps marked for the centre that are not hidden, and the
        // result replaces all rows; an app that fails either check is left out.
        AppCenterCache.observeApps().observe(this) { apps ->
            adapter.setDataList(apps.filter { it.isAppCenterShow && !it.hidden })
        }
        // Runs on every creation, including when a configuration change recreates the activity.
        AppCenterUpdateManager.updateApps()
    }
}
