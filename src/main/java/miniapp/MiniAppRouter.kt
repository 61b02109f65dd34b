/*
 * Routes app launches into the mini-app container. Entry points check the subscription entity for
 * the miniApp flag. The HTTP path also rewrites the URL to the miniapp scheme and checks the route
 * table in the downloaded package. A true result tells the caller the launch is handled. Every
 * launch ends in startMiniAppWithParams, which flattens the parameters into a Bundle with an
 * encoded app id. startMiniAppActivity then adds the opening animations and opens the internal
 * mini-app route through ServiceLocator.
 */
package miniapp

import android.app.Activity
import android.content.Context
import android.net.Uri
import android.os.Bundle
import app.miniapp.MiniAppPackage
import appsub.AppSubscriptionSync
import codec.AppIdCodec
import com.ten.cyzj.R
import com.galvonex.web.miniapp.MiniAppParams
import flowupdate.FlowUpdater
import app.lightapp.MiniAppLogger
import locator.ServiceLocator

object MiniAppRouter {

    /**
     * An enter animation plus a hold animation. It is sent with each launch under the router's
     * animation key.
     */
    private val animations = intArrayOf(R.anim.bottom_to_top_in, R.anim.hold)

    /**
     * yzj miniApp源文件路由数据-决断
     * @param appId String
     * @param installFlowUrl String
     * @return MiniAppPackage
     */
    @JvmStatic
    fun createBuilder(appId: String, installFlowUrl: String): MiniAppPackage {
        val miniAppPackage = MiniAppPackage()
        // The second argument is null. prepareSourceFile runs before returning because
        // gotoMiniAppFromHttpUrl checks hasSourceFile right after.
        miniAppPackage.init(appId, null, installFlowUrl)
        //预拉资源文件
        miniAppPackage.prepareSourceFile()
        return miniAppPackage
    }

    /**
     * http url 兼容开启小程序
     * @param activity Activity
     * @param appId String
     * @param httpUrl String
     * @return Boolean            true 正在处理，return；false 正常流程执行
     */
    @JvmStatic
    fun gotoMiniAppFromHttpUrl(activity: Activity, appId: String, httpUrl: String): Boolean {
        val osEntity = AppSubscriptionSync.getAppEntity(appId)
        val miniAppUri = Uri.parse(httpUrl).buildUpon().scheme("miniapp").authority(appId).build()
        if (osEntity?.miniApp == true && miniAppUri != null) {
            val miniAppPackage = createBuilder(appId, miniAppUri.toString())
            val path = miniAppUri.path
            // When the package has no source file, or the path is null, the else branch starts a
            // flow update and the method returns false. The caller then goes on normally while the
            // package is fetched.
            if (miniAppPackage.hasSourceFile() && path != null) {
                val routerRule = miniAppPackage.appConfig?.routes?.get(path)
                // A route only counts when its rule has a "default" or a "mobile" key. A missing
                // route returns false without starting an update.
                if (routerRule?.containsKey("default") == true
                        || routerRule?.containsKey("mobile") == true
                ) {
                    MiniAppLogger.log("miniapp httpUrlCompatGotoMiniApp matched,miniAppUri = $miniAppUri")
                    val builder = MiniAppParams.Builder().setUrl(miniAppUri.toString()).setAppId(appId)
                    startMiniAppWithBuilder(activity, builder)
                    return true
                }
            } else {
                MiniAppLogger.log("miniapp httpUrlCompatGotoMiniApp first blood,flowUpdate-->miniAppUri = $miniAppUri")
                FlowUpdater.getInstance().update(appId, miniAppUri.toString())
            }
        }
        return false
    }

    @JvmStatic
    fun gotoMiniAppFromLightApp(activity: Activity, appId: String,httpUrl: String): Boolean {
        //已是小程序的应用，直接进小程序
        val osEntity = AppSubscriptionSync.getAppEntity(appId)
        // Unlike the HTTP path, this opens the mini app based on the flag alone, with no
        // source-file or route check.
        if (osEntity  != null && osEntity.miniApp) {
            MiniAppLogger.log("miniapp lightAppcompatGotoMiniApp,appId = $appId")
            val builder = MiniAppParams.Builder().setUrl(httpUrl).setAppId(appId)
            startMiniAppWithBuilder(activity, builder)
            return true
        }
        return false
    }

    @JvmStatic
    fun startMiniAppActivity(context: Context, data: Bundle, useNewTask: Boolean) {
        data.putIntArray("router_start_activity_animation", animations)
        ServiceLocator.openUrl(context, "cloudhub://mini/app", data, useNewTask)
    }

    @JvmStatic
    @JvmOverloads
    fun startMiniAppWithBuilder(
        context: Context,
        builder: MiniAppParams.Builder,
        useNewTask: Boolean = false
    ) {
        val miniAppParams = builder.create()
        startMiniAppWithParams(context, miniAppParams, useNewTask)
    }

    @JvmStatic
    @JvmOverloads
    fun startMiniAppWithParams(
        context: Context,
        miniAppParams: MiniAppParams,
        useNewTask: Boolean = false
    ) {
        val data = Bundle()
        // The same encoded id is reused as multipleTaskId when multiple tasks are enabled, which
        // gives each app its own task key.
        val encodeAppId= AppIdCodec.encode(miniAppParams.getAppId())
        data.putString("appid", encodeAppId)
        data.putString("webviewUrl", miniAppParams.getUrl())
        data.putString("titleName", miniAppParams.getTitle())
        data.putString("pid", miniAppParams.getPid())
        data.putString("path", miniAppParams.getPath())
        val flag = miniAppParams.isMultipleTask()
        if (flag) {
            data.putString("multipleTaskId", encodeAppId)
        }
        startMiniAppActivity(context, data, useNewTask)
    }

    @JvmStatic
    @JvmOverloads
    fun startMiniAppWithBuilderDefaults(context: Context, builder: MiniAppParams.Builder) {
        // Delegates with useNewTask left at false.
        startMiniAppWithBuilder(context, builder)
    }


}
