/*
 * Serves Flutter's configuration queries over the ConfigApi channel, registering itself when
 * attached to an engine and clearing the handler when detached. Build-time values come from the
 * bridge service first and fall back to FeatureConfigsManager. Runtime booleans fall back straight
 * to the caller's default. It also assembles app-level settings (language, theme color, version,
 * app type, zoom) and request header fields drawn from the runtime service, the bridge and the
 * user stores. Both services are resolved lazily on first use and may be null, in which case their
 * fields come back null or fall back to defaults.
 */
package com.galvonex.flutter.plugin

import androidx.core.content.res.ResourcesCompat
import hj.AppContext
import app.bridge.ConfigApiHelper
import app.bridge.ConfigApiSetup
import com.melvenix.android.data.prefs.UserPrefs
import com.galvonex.android.service.IRuntimeService
import com.galvonex.care.service.ICareService
import com.galvonex.config.FeatureConfigsManager
import com.galvonex.language.LanguageUtils
import com.galvonex.service.IFlutterBridgeService
import fluttercore.FlutterColors
import io.flutter.embedding.engine.plugins.FlutterPlugin
import locator.ServiceLocator
import services.ServiceRouter
import app.prefs.StoreProvider
import config.UserCache

class YzjConfigPlugin : FlutterPlugin, ConfigApiHelper.ConfigApi {

    /**
     * Resolved on first use; null when no bridge service is registered.
     */
    private val bridgeService by lazy {
        ServiceRouter.build(IFlutterBridgeService::class.java).getService()
    }
    private val runtimeService by lazy {
        // The safe cast turns a missing "runtime" service into null instead of an exception.
        ServiceLocator.getInstance().getService("runtime") as IRuntimeService?
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        // Passing null removes the handler, so messages after detach are no longer routed to this
        // instance.
        ConfigApiSetup.setUp(binding.binaryMessenger, null)
    }

    override fun onAttachedToEngine(flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
        ConfigApiSetup.setUp(flutterPluginBinding.binaryMessenger, this)
    }

    override fun getRuntimeBoolConfig(featureName: String, defaultValue: Boolean): Boolean {
        return getRuntimeBooleanConfig(featureName, defaultValue)
    }

    override fun getBuildBoolConfig(featureName: String, defaultValue: Boolean): Boolean {
        return getBooleanConfig(featureName, defaultValue)
    }

    override fun getStringConfig(featureName: String, defaultValue: String?): String {
        // A null from the bridge, or no bridge at all, falls back to FeatureConfigsManager with
        // the caller's default.
        return bridgeService?.buildConfig(featureName) as String? ?: FeatureConfigsManager.getInstance()
            .getString(featureName, defaultValue)
    }

    override fun getAppConfig(): ConfigApiHelper.AppConfig {

        val result = ConfigApiHelper.AppConfig()

        result.setLanguage(LanguageUtils.getCurrent().language)
        // Only the first theme color is sent. An opaque ARGB color is a negative Int and stays
        // negative after toLong.
        result.setThemeColor(getThemeColors()[0].toLong())
        result.setAppVersion(getAppVersion())

        // Type 2 when isProprietary is set, else 1 when isMixed is set, else 0; proprietary wins
        // when both are true.
        var appType = 0
        if (getBooleanConfig("isProprietary", false)) appType = 2
        else if (getBooleanConfig("isMixed", false)) appType = 1

        result.setAppType(appType.toLong())
        result.setZoom(ICareService.getInstance().currentZoom().toDouble())

        return result
    }

    override fun getHeaderConfig(): ConfigApiHelper.HeaderConfig {
        val header = ConfigApiHelper.HeaderConfig()
        // Signature and app key are null when their services are unavailable.
        header.setSignature(runtimeService?.headerSignature())
        header.setAppKey(bridgeService?.headerAppKeyValue)
        header.setToken(UserCache.getInstance().getOpenToken())
        header.setOpenId(StoreProvider.getOpenId())
        header.setUserId(StoreProvider.getUserId())
        header.setOpenEid(StoreProvider.getOpenEid())
        header.setNetworkId(UserPrefs.getNetworkId())
        return header
    }

    /**
     * Builds a list of fc18 followed by transparent, resolved against the application context with
     * no theme.
     */
    private fun getThemeColors(): MutableList<Int> {
        val colors = mutableListOf<Int>()
        val primaryColor = ResourcesCompat.getColor(
            AppContext.getContext().resources,
            FlutterColors.fc18,
            null
        )
        colors.add(primaryColor)

        val secondPrimaryColor = ResourcesCompat.getColor(
            AppContext.getContext().resources,
            FlutterColors.transparent,
            null
        )
        colors.add(secondPrimaryColor)
        return colors
    }

    private fun getAppVersion(): String {
        // Empty string when the bridge is absent or reports no version name.
        return bridgeService?.versionName ?: ""
    }

    fun getBooleanConfig(key: String, defaultValue: Boolean): Boolean {
        return bridgeService?.buildConfig(key) as Boolean? ?: FeatureConfigsManager.getInstance()
            .getBoolean(key, defaultValue)
    }

    fun getRuntimeBooleanConfig(key: String, defaultValue: Boolean): Boolean {
        // Unlike getBooleanConfig, this never consults FeatureConfigsManager.
        return bridgeService?.runtimeConfig(key) as Boolean? ?: defaultValue
    }
}
