package com.galvonex.newappcenter.ui.home

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.ArrayAdapter
import android.widget.ListView
import androidx.fragment.app.FragmentActivity
import app.appcenter.AppCenterCache
import com.galvonex.web.ui.LightAppUIHelper

/**
 * The app centre: the cached apps shown in the app centre; a tap opens the app.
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
        val list = ListView(this)
        setContentView(list)
        AppCenterCache.observeApps().observe(this) { apps ->
            val shown = apps.filter { it.isAppCenterShow && !it.hidden }
            list.adapter = ArrayAdapter(this, android.R.layout.simple_list_item_1, shown.map { it.appName ?: it.appId })
            list.setOnItemClickListener { _, _, position, _ ->
                LightAppUIHelper.goToApp(this, shown[position].appId, shown[position].appName)
            }
        }
    }
}
