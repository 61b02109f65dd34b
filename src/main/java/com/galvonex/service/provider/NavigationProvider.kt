/*
 * Exposes navigation actions as an INavigationService by handing each call to ActivityUtils or
 * AppLaunchUtils, apart from restartHome, which builds its own intent. The provider returns itself
 * from newService, so every caller shares one instance that holds no per-context state.
 * applyOptions does nothing.
 */
package com.galvonex.service.provider

import android.app.Activity
import android.content.Context
import android.content.Intent
import common.ActivityUtils
import common.AppLaunchUtils
import com.melvenix.android.config.MelvenixApplication
import com.melvenix.android.ui.fragment.HomeMainFragmentActivity
import com.dornemex.eas.eclite.ui.EContactApplication
import com.galvonex.account.login.activity.LoginActivity
import com.galvonex.account.login.fragment.PhoneLoginFragment
import com.galvonex.android.service.base.IYzjProvider
import com.galvonex.service.INavigationService
import extgroup.ExtGroupApi

class NavigationProvider : IYzjProvider<INavigationService>, INavigationService {
    override fun newService(context: Context?): NavigationProvider {
        return this
    }

    override fun getServiceName(): String {
        return "INavigationService"
    }

    override fun applyOptions(context: Context?) {
    }

    override fun forward(
        activity: Activity,
        manifest: String?,
        channel: String?,
        deepLinkUrl: String?,
        discoverUrl: String?,
        shareUrl: String?,
        quickMark: String?,
        flags: Int
    ) {
        ActivityUtils.forward(
            activity,
            manifest,
            channel,
            deepLinkUrl,
            discoverUrl,
            shareUrl,
            quickMark,
            flags
        )
    }

    override fun goToLightApp(context: Context, appId: String?, htmlUrl: String?, appName: String?) {
        // appName is passed for two parameters, and the last argument is null.
        AppLaunchUtils.goToLightApp(context, appId, htmlUrl, appName, appName, null);
    }

    override fun parseScheme(context: Context, uri: String?) {
        AppLaunchUtils.parseScheme(context ,uri,null)
    }

    override fun restartHome() {
        // Login state picks the target: logged-in users go to the home screen, and others go to
        // the login screen with the phone login fragment's simple class name passed as an extra.
        val mIntent = if (ExtGroupApi.isLoggedIn()) {
                Intent(
                    MelvenixApplication.getAppContext(),
                    HomeMainFragmentActivity::class.java
                )
        } else {
                Intent(MelvenixApplication.getAppContext(), LoginActivity::class.java).apply {
                    putExtra("extra_show_fagment", PhoneLoginFragment::class.java.simpleName)
                }
        }
        // NEW_TASK is required when an activity is started from a non-activity context. CLEAR_TASK
        // drops the existing task, so Back cannot return to screens from before the restart.
        mIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        EContactApplication.getContext().startActivity(mIntent);
    }


}
