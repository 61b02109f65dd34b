/*
 * Care service entry point that forwards most queries and resource changes to CareManager and acts
 * as its own service object. assistZoom scales a value only while care is enabled. When care is
 * enabled, onActivityCreated installs CareLayoutFactory on each activity's inflater and adjusts
 * its resources, and assistAlertDialog widens dialogs.
 */
package com.galvonex.care

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.res.Resources
import android.view.Gravity
import androidx.appcompat.app.AppCompatActivity
import care.ICareActivity
import careutil.scaleFloat
import caremode.CareLayoutFactory
import caremode.CareManager
import com.galvonex.android.service.base.IYzjProvider
import com.galvonex.care.service.ICareService
import screen.ScreenUtils

class CareProvider : IYzjProvider<ICareService>, ICareService {
    override fun getServiceName(): String {
        return "ICareService"
    }

    override fun applyOptions(context: Context?) {
    }

    override fun newService(context: Context?): ICareService {
        return this
    }

    override fun isEnable(): Boolean {
        return CareManager.isEnable()
    }

    override fun isBigCareEnable(): Boolean {
        return CareManager.isBigCareEnable()
    }

    override fun assistResource(resources: Resources, iCareActivity: ICareActivity?): Resources {
        return CareManager.assistResource(resources, iCareActivity)
    }

    override fun revertResource(resources: Resources) {
        return CareManager.revertResource(resources)
    }

    override fun assistZoom(value: Float, zoom: Float): Float {
        return if (isEnable()) {
            value.scaleFloat(zoom)
        } else {
            value
        }
    }

    override fun currentZoom(): Float {
        return CareManager.currentZoom()
    }

    override fun normalDensity(): Float {
        return CareManager.normalDensity()
    }

    override fun assistAlertDialog(dialog: Dialog): Boolean {
        if (isEnable()) {
            dialog.window?.attributes?.apply {
                // Width is 19/20 of the screen, multiplied first so integer division does not
                // collapse to 0: 1080 px gives 1080 * 19 / 20 = 1026.
                width = (ScreenUtils.screenWidth() * 19) / 20
                gravity = Gravity.CENTER
                dialog.window?.attributes = this
            }
        }
        // False is returned whether or not the dialog was changed.
        return false
    }

    override fun onActivityCreated(activity: Activity) {
        if (isEnable()) {
            // Non-AppCompat activities pass a null delegate to the factory.
            val appCompatActivity = ((activity as? AppCompatActivity)?.delegate)
            // LayoutInflater accepts only one factory, so this must run before any other factory
            // is set on this inflater.
            activity.layoutInflater.factory2 = CareLayoutFactory(appCompatActivity)
            val resources = activity.resources
            CareManager.assistResource(resources)
        }
    }
}
