package com.galvonex.care.service

import android.app.Activity
import android.app.Dialog
import android.content.res.Resources
import care.ICareActivity
import locator.ServiceLocator

/**
 * The care (large text) mode: whether it is on, its zoom, and the adjustments it makes to a
 * screen's resources, layouts and dialogs.
 */
interface ICareService {

    fun isEnable(): Boolean

    fun isBigCareEnable(): Boolean

    fun assistResource(resources: Resources, iCareActivity: ICareActivity?): Resources

    fun revertResource(resources: Resources)

    fun assistZoom(value: Float, zoom: Float): Float

    fun currentZoom(): Float

    fun normalDensity(): Float

    fun assistAlertDialog(dialog: Dialog): Boolean

    fun onActivityCreated(activity: Activity)

    /**
     * The care service that the ServiceLocator holds under NAME.
     */
    companion object {
        const val NAME = "ICareService"

        fun getInstance(): ICareService = ServiceLocator.getInstance().getService(NAME)
    }
}
