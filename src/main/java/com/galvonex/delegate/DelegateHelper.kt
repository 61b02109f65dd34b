/*
 * Fans calls out to pluggable handlers. DelegateHelper implements many delegate interfaces and
 * forwards each call to every implementation of that interface that ServiceLocator.finder returns.
 * Each list is looked up lazily on first use and kept for the object's lifetime. Boolean handlers
 * stop at the first delegate that returns true. Lifecycle and notification calls reach every
 * delegate in finder order. getFeatureValue returns the first non-null answer.
 */
package com.galvonex.delegate

import android.app.Activity
import android.app.Application
import android.content.Context
import android.net.Uri

import androidx.fragment.app.FragmentActivity

import com.melvenix.android.domain.PushMessage
import com.dornemex.eas.eclite.model.Group

import org.json.JSONObject

import sk.AccountService
import sk.ApplicationCreatedDelegate
import sk.CallbackNormalSchemeDelegate
import sk.FeatureValueDelegate
import sk.HomeCreatedDelegate
import sk.HomeResumedDelegate
import sk.MediaService
import sk.UserInfoActionDelegate
import sk.UserInfoActionParams
import sk.UserLogoutDelegate
import sk.UsingCastDelegate

import logging.Logger

import locator.ServiceLocator

/**
 * A single shared instance, so callers can pass DelegateHelper wherever one of these interfaces is
 * expected and reach all registered implementations at once.
 */
object DelegateHelper : INormalSchemeDelegate, IChatSchemeDelegate, ILocalSchemeDelegate, IExtCmdDelegate,
    IDirectPushCmdDelegate, IFullPushCmdDelegate, IPushDelegate, IGrayParamsDelegate, HomeCreatedDelegate,
    HomeResumedDelegate, FeatureValueDelegate, CallbackNormalSchemeDelegate, AccountService, MediaService,
    UsingCastDelegate, ApplicationCreatedDelegate, UserLogoutDelegate {

    /**
     * Prefix for the Logger.e lines written before each lifecycle and logout delegate is invoked.
     */
    private val tag = DelegateHelper::class.java.simpleName

    /**
     * by lazy runs the finder lookup once, on first access, with Kotlin's default synchronized
     * mode. If the lookup finds nothing, the list is empty: any-based methods then return false
     * and forEach-based methods do nothing.
     */
    private val normalSchemeDelegateSet: List<INormalSchemeDelegate> by lazy {
        ServiceLocator.finder.getServices(INormalSchemeDelegate::class.java)
    }
    private val chatSchemeDelegateSet: List<IChatSchemeDelegate> by lazy {
        ServiceLocator.finder.getServices(IChatSchemeDelegate::class.java)
    }
    private val localSchemeDelegateSet: List<ILocalSchemeDelegate> by lazy {
        ServiceLocator.finder.getServices(ILocalSchemeDelegate::class.java)
    }
    private val extCmdDelegateSet: List<IExtCmdDelegate> by lazy {
        ServiceLocator.finder.getServices(IExtCmdDelegate::class.java)
    }
    private val directPushCmdDelegateSet: List<IDirectPushCmdDelegate> by lazy {
        ServiceLocator.finder.getServices(IDirectPushCmdDelegate::class.java)
    }
    private val fullPushCmdDelegateSet: List<IFullPushCmdDelegate> by lazy {
        ServiceLocator.finder.getServices(IFullPushCmdDelegate::class.java)
    }
    private val pushDelegateSet: List<IPushDelegate> by lazy {
        ServiceLocator.finder.getServices(IPushDelegate::class.java)
    }
    private val grayParamsDelegateSet: List<IGrayParamsDelegate> by lazy {
        ServiceLocator.finder.getServices(IGrayParamsDelegate::class.java)
    }
    private val homeCreatedDelegateSet: List<HomeCreatedDelegate> by lazy {
        ServiceLocator.finder.getServices(HomeCreatedDelegate::class.java)
    }
    private val homeResumedDelegateSet: List<HomeResumedDelegate> by lazy {
        ServiceLocator.finder.getServices(HomeResumedDelegate::class.java)
    }
    private val applicationCreatedDelegateSet: List<ApplicationCreatedDelegate> by lazy {
        ServiceLocator.finder.getServices(ApplicationCreatedDelegate::class.java)
    }
    private val featureValueDelegateSet: List<FeatureValueDelegate> by lazy {
        ServiceLocator.finder.getServices(FeatureValueDelegate::class.java)
    }
    /**
     * No interface method uses this list; only getSupportUserInfoActionDelegate reads it.
     */
    private val userInfoActionDelegateSet: List<UserInfoActionDelegate> by lazy {
        ServiceLocator.finder.getServices(UserInfoActionDelegate::class.java)
    }
    private val callbackNormalSchemeDelegateSet: List<CallbackNormalSchemeDelegate> by lazy {
        ServiceLocator.finder.getServices(CallbackNormalSchemeDelegate::class.java)
    }
    /**
     * Holds AccountService implementations, read only by parseAccountUnRegister.
     */
    private val accountUnRegisterDelegateSet: List<AccountService> by lazy {
        ServiceLocator.finder.getServices(AccountService::class.java)
    }
    /**
     * Holds MediaService implementations, read only by isUsingMedia.
     */
    private val usingMediaDelegateSet: List<MediaService> by lazy {
        ServiceLocator.finder.getServices(MediaService::class.java)
    }
    private val usingCastDelegateSet: List<UsingCastDelegate> by lazy {
        ServiceLocator.finder.getServices(UsingCastDelegate::class.java)
    }
    private val userLogoutDelegateSet: List<UserLogoutDelegate> by lazy {
        ServiceLocator.finder.getServices(UserLogoutDelegate::class.java)
    }

    /**
     * Shares pushDelegateSet with parsePush. any stops at the first true: with delegates A
     * returning false, B true and C, the result is true and C is never called.
     */
    override fun actionPush(pushMessage: PushMessage): Boolean = pushDelegateSet.any { it.actionPush(pushMessage) }

    /**
     * Asks delegates in finder order and returns the first non-null value. With A giving null and
     * B giving 5, the result is 5 and later delegates are skipped. Returns null when every
     * delegate returns null or none are registered.
     */
    override fun getFeatureValue(key: String): Any? {
        for (delegate in featureValueDelegateSet) {
            val value = delegate.getFeatureValue(key)
            if (value != null) {
                return value
            }
        }
        return null
    }

    /**
     * Unlike the other methods, this returns the delegates rather than calling them. It gives
     * every one whose isActionEnabled is true, in finder order, or an empty list.
     */
    fun getSupportUserInfoActionDelegate(userInfoActionParams: UserInfoActionParams): List<UserInfoActionDelegate> {
        return userInfoActionDelegateSet.filter { it.isActionEnabled(userInfoActionParams) }.toList()
    }

    /**
     * True as soon as one delegate reports cast enabled; false when none do.
     */
    override fun isEnableCast(): Boolean = usingCastDelegateSet.any { it.isEnableCast() }

    override fun isUsingCast(): Boolean = usingCastDelegateSet.any { it.isUsingCast() }

    override fun isUsingMedia(): Boolean = usingMediaDelegateSet.any { it.isUsingMedia() }

    /**
     * Every delegate is called; there is no result to short-circuit on.
     */
    override fun parseAccountUnRegister(context: Context) {
        accountUnRegisterDelegateSet.forEach { it.parseAccountUnRegister(context) }
    }

    /**
     * Runs every delegate in order, logging each class name first. An exception from one delegate
     * propagates and the remaining ones are not run.
     */
    override fun parseApplicationCreated(application: Application, isXT: Boolean) {
        applicationCreatedDelegateSet.forEach {
            Logger.e(tag, "parseApplicationCreated : ${it.javaClass.simpleName}")
            it.parseApplicationCreated(application, isXT)
        }
    }

    /**
     * The same iCallback is handed to each delegate tried until one returns true.
     */
    override fun parseCallbackNormalScheme(
        fragmentActivity: FragmentActivity,
        uri: Uri,
        iCallback: CallbackNormalSchemeDelegate.Callback
    ): Boolean {
        return callbackNormalSchemeDelegateSet.any {
            it.parseCallbackNormalScheme(fragmentActivity, uri, iCallback)
        }
    }

    /**
     * group and userId are nullable and are forwarded unchanged; each delegate decides how to
     * treat null.
     */
    override fun parseChatScheme(fragmentActivity: FragmentActivity, uri: Uri, group: Group?, userId: String?): Boolean {
        return chatSchemeDelegateSet.any { it.parseChatScheme(fragmentActivity, uri, group, userId) }
    }

    override fun parseDirectPushCmd(type: String, jsonObject: JSONObject): Boolean {
        return directPushCmdDelegateSet.any { it.parseDirectPushCmd(type, jsonObject) }
    }

    override fun parseExtCmd(cmd: String, updateTime: Long, jsonObject: JSONObject): Boolean {
        return extCmdDelegateSet.any { it.parseExtCmd(cmd, updateTime, jsonObject) }
    }

    /**
     * Receives the payload as a raw string, so any JSON parsing happens inside each delegate.
     */
    override fun parseFullPushCmd(type: String, jsonObjectStr: String): Boolean {
        return fullPushCmdDelegateSet.any { it.parseFullPushCmd(type, jsonObjectStr) }
    }

    /**
     * Every delegate receives the same JSONObject instance in turn.
     */
    override fun parseGrayParams(jsonObject: JSONObject) {
        grayParamsDelegateSet.forEach { it.parseGrayParams(jsonObject) }
    }

    /**
     * Logs, then invokes each home-created delegate in finder order.
     */
    override fun parseHomeCreated(fragmentActivity: FragmentActivity) {
        homeCreatedDelegateSet.forEach {
            Logger.e(tag, "parseHomeCreated : ${it.javaClass.simpleName}")
            it.parseHomeCreated(fragmentActivity)
        }
    }

    /**
     * Same pattern as parseHomeCreated, run for each home resume.
     */
    override fun parseHomeResumed(fragmentActivity: FragmentActivity) {
        homeResumedDelegateSet.forEach {
            Logger.e(tag, "parseHomeResumed : ${it.javaClass.simpleName}")
            it.parseHomeResumed(fragmentActivity)
        }
    }

    /**
     * Returns true once a delegate handles the host; false means no delegate claimed it.
     */
    override fun parseLocalScheme(activity: Activity, host: String, jsonObject: JSONObject): Boolean {
        return localSchemeDelegateSet.any { it.parseLocalScheme(activity, host, jsonObject) }
    }

    override fun parseNormalScheme(fragmentActivity: FragmentActivity, uri: Uri): Boolean {
        return normalSchemeDelegateSet.any { it.parseNormalScheme(fragmentActivity, uri) }
    }

    /**
     * Delegates after the first one returning true are not asked.
     */
    override fun parsePush(pushMessage: PushMessage): Boolean = pushDelegateSet.any { it.parsePush(pushMessage) }

    /**
     * Every logout delegate runs, with its class name logged first.
     */
    override fun parseUserLogout(context: Context) {
        userLogoutDelegateSet.forEach {
            Logger.e(tag, "parseUserLogout : ${it.javaClass.simpleName}")
            it.parseUserLogout(context)
        }
    }
}
