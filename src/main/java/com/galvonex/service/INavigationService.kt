/*
 * Defines the navigation operations other modules call: forwarding to a contact, opening a light
 * app, restarting home and parsing a scheme. Callers get the single registered implementation from
 * ServiceLocator under NAME.
 */
package com.galvonex.service

import android.app.Activity
import android.content.Context
import locator.ServiceLocator
import com.galvonex.android.service.base.IYzjService

interface INavigationService : IYzjService {

    /**
     * 跳转到联系人
     * @param activity 上下文
     * @param wbUserId 用户wbuserId
     * @param targetUserId 从这个ID跳转
     * @param openId 用户openId
     * @param cloudId 云名片ID
     * @param phoneNum 电话号
     */
    fun forward(
        activity: Activity,
        wbUserId: String?,
        targetUserId: String?,
        openId: String?,
        extId: String?,
        cloudId: String?,
        phoneNum: String?,
        defVisitMode: Int = 1
    )

    fun goToLightApp(context: Context, schema: String?, appId: String?, source: String?)

    fun restartHome()

    fun parseScheme(context: Context, scheme: String?)

    companion object {
        const val NAME = "INavigationService"

        // The cast throws a ClassCastException if the object registered under NAME is not an
        // INavigationService.
        fun getNavigationService(): INavigationService =
            ServiceLocator.getInstance().getService(NAME) as INavigationService
    }
}
