/*
 * Hosts a Flutter screen opened through a router URI, taking its engine from a shared engine
 * provider rather than creating one, and registering a fixed set of plugins on that engine. It
 * also overrides getResources to rewrite display density. When the care service is disabled, or on
 * the first call, it forces the service's normal density. Otherwise it walks the call stack so
 * that Flutter surfaces and setContentView get the normal density and native dialogs get the
 * normal density times the current zoom. onCreate tells the care service about the activity before
 * the superclass runs.
 */
package com.galvonex.flutter.container

import android.content.Context
import android.content.res.Resources
import android.os.Bundle
import android.text.TextUtils
import android.util.DisplayMetrics
import com.didi.drouter.annotation.Router
import com.galvonex.care.service.ICareService
import com.galvonex.flutter.plugin.YzjConfigPlugin
import com.galvonex.flutter.plugin.YzjTempDbPlugin
import flutterconfig.FlutterConfig
import flutterenv.FlutterEnvironment
import io.flutter.embedding.android.FlutterActivityLaunchConfigs
import io.flutter.embedding.android.FlutterFragmentActivity
import io.flutter.embedding.engine.FlutterEngine
import pluginlog.RouterLog
import app.plugin.DownloadPlugin
import app.plugin.FilePlugin
import app.plugin.FlutterResourceProvider
import app.plugin.LogPlugin
import app.plugin.PreferencesPlugin
import app.plugin.RouteNavigator
import app.router.RouterUrlInterceptor
import logging.Logger

@Router(
    uri = "cloudhub://flutter/route",
    interceptor = RouterUrlInterceptor::class
)
class YzjFlutterActivity : FlutterFragmentActivity() {

    private val tag = YzjFlutterActivity::class.java.simpleName

    /**
     * Lazy, so the provider is asked once, when Flutter first requests the engine; that is also
     * when initialRoute is read.
     */
    private val engine by lazy {

        FlutterEnvironment.instance.getEngineProvider()
            .obtainEngine(
                this,
                FlutterConfig.Entry.create(),
                initialRoute
            )
    }

    /**
     * Returning an engine here means the activity does not build its own.
     */
    override fun provideFlutterEngine(context: Context): FlutterEngine {
        RouterLog.logger
            .log("YzjFlutterActivity provideFlutterEngine initialRoute=$initialRoute")
        return engine
    }

    /**
     * Left empty, so nothing extra is done to the provider's engine when the activity releases it.
     */
    override fun cleanUpFlutterEngine(flutterEngine: FlutterEngine) {}

    /**
     * On an engine reused from the provider, the engine's plugin registry ignores a second add of
     * a plugin class it already holds.
     */
    override fun configureFlutterEngine(flutterEngine: FlutterEngine) {
        super.configureFlutterEngine(flutterEngine)

        RouterLog.logger.log("YzjFlutterActivity configureFlutterEngine")

        flutterEngine.plugins.add(LogPlugin())
        flutterEngine.plugins.add(YzjConfigPlugin())
        flutterEngine.plugins.add(PreferencesPlugin())
        flutterEngine.plugins.add(FlutterResourceProvider())
        flutterEngine.plugins.add(DownloadPlugin(this))
        flutterEngine.plugins.add(RouteNavigator(this))
        flutterEngine.plugins.add(YzjTempDbPlugin())
        flutterEngine.plugins.add(FilePlugin())

    }

    /**
     * Lets the first getResources call skip the stack walk.
     */
    private var firstResources = true

    /**
     * The density is written into the returned Resources' own DisplayMetrics, so the value stays
     * until a later call overwrites it.
     */
    override fun getResources(): Resources? {

        val resources = super.getResources()
        val defaultDensity = ICareService.getInstance().normalDensity()

        if (!ICareService.getInstance().isEnable()) {
            applyDensity(resources.displayMetrics, defaultDensity)
            return resources
        }

        if (firstResources) {
            firstResources = false
            val metrics = resources.displayMetrics
            applyDensity(metrics, defaultDensity)
            return resources
        }

        // Flutter views and the content view keep the normal density, native dialogs get the zoomed one
        val stack = Thread.currentThread().stackTrace
        Logger.e(tag, "getResources: start and stack length=${stack.size}")
        // Scans at most indices 3 to 10, skipping the lowest entries, which hold the stack capture
        // and this method. For example, a 30-frame stack checks 8 frames, a 7-frame stack checks
        // indices 3 to 6, and a stack of 4 or fewer is not scanned.
        val length = Math.min(11, stack.size)
        if (stack.size > 4) {

            for (i in 3 until length) {

                val element = stack[i]

                Logger.e(
                    tag,
                    "getResources: stackTrace index=$i ${element.className}.${element.methodName}"
                )

                // Since && binds tighter than ||, the setContentView test applies only to
                // Activity; TextureView and FlutterView match on any method.
                if (TextUtils.equals(element.className, "android.view.TextureView")
                    || TextUtils.equals(element.className, "io.flutter.embedding.android.FlutterView")
                    || TextUtils.equals(element.className, "android.app.Activity")
                    && TextUtils.equals(element.methodName, "setContentView")) {
                    Logger.e(tag, "getResources: find TextureView or FlutterView or setContentView,index=$i")
                    val metrics = resources.displayMetrics
                    applyDensity(metrics, defaultDensity)
                    return resources
                }

                // The nearest matching frame wins. With a normal density of 2.0 and a zoom of 1.5,
                // dialogs get 3.0.
                if (TextUtils.equals(element.className, "android.app.Dialog")) {
                    Logger.e(tag, "getResources: find Native,index=$i")
                    val metrics = resources.displayMetrics
                    applyDensity(metrics, defaultDensity * ICareService.getInstance().currentZoom())
                    return resources
                }
            }
        }
        // When no frame matches, the metrics keep whatever density an earlier call left.
        Logger.e(tag, "getResources: find no,normalDensity=${resources.displayMetrics.density}")

        return resources
    }

    /**
     * Sets scaledDensity to the same value as density, so text is scaled exactly like layout. Each
     * field is written only when it differs.
     */
    private fun applyDensity(metrics: DisplayMetrics, density: Float) {
        if (metrics.density != density) {
            metrics.density = density
        }
        if (metrics.scaledDensity != density) {
            metrics.scaledDensity = density
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Runs before super.onCreate, so the care service is set up before the superclass starts
        // building the Flutter view.
        ICareService.getInstance().onActivityCreated(this)
        super.onCreate(savedInstanceState)
    }

    override fun getBackgroundMode(): FlutterActivityLaunchConfigs.BackgroundMode =
        FlutterActivityLaunchConfigs.BackgroundMode.transparent
}
