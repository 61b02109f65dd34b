/*
 * Lets Flutter open native routes and get results back. run parses the URL, moves its query
 * parameters into the extras bundle, strips the query and starts the route through DRouter, bound
 * to the host activity's lifecycle. The Flutter callback is answered from onResult when no route
 * matched or no activity was started, and from onActivityResult when one was. reply and clear end
 * the host activity, with or without a result.
 */
package app.plugin

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.ArrayMap
import androidx.fragment.app.FragmentActivity
import app.bridge.ActivityChannel
import app.bridge.TaskApiHelper
import pluginlog.RouterLog
import app.util.ext.BundleConverter
import com.didi.drouter.api.DRouter
import com.didi.drouter.router.Result
import com.didi.drouter.router.RouterCallback
import io.flutter.embedding.engine.plugins.FlutterPlugin

class RouteNavigator(private val activity: FragmentActivity) : FlutterPlugin, TaskApiHelper.TaskApi {

    override fun onAttachedToEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        ActivityChannel.setUp(binding.binaryMessenger, this)
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        ActivityChannel.setUp(binding.binaryMessenger, null)
    }


    override fun run(url: String, param: Map<String, Any?>?, callback: TaskApiHelper.Callback<Map<String, Any?>>) {
        // One map per run, shared by both callback paths to build the reply.
        val map = ArrayMap<String, Any?>()
        RouterLog.log("router url:$url")
        val uri = Uri.parse(url)
        val bundle = param?.let { BundleConverter.toBundle(it) } ?: Bundle()
        val qmap = extractQueryParams(uri)
        putQueryParams(bundle, qmap)
        DRouter.build(uri.buildUpon().clearQuery().toString()).putExtras(bundle)
            .setLifecycle(activity.lifecycle).start(activity, object : RouterCallback.ActivityCallback() {
                override fun onResult(result: Result) {
                    // No router matched the stripped URL, so Flutter gets success false with an
                    // error message.
                    if (result.routerSize == 0) {
                        RouterLog.log("router result unknown url:$url")
                        map["success"] = false
                        map["errorMsg"] = "unknown route url:$url"
                        callback.onResult(map)
                    } else {
                        RouterLog.log("router $url match size:"+result.routerSize+" isActivity:"+result.isActivityStarted)
                        // When result.isActivityStarted is true, the callback is not called here. Only
                        // onActivityResult below answers it.
                        if (!result.isActivityStarted){
                            RouterLog.log("router result addition map = ${result.addition}")
                            callback.onResult(result.addition)
                        }
                    }
                }

                override fun onActivityResult(resultCode: Int, intent: Intent?) {
                    // Success is true only for RESULT_OK; data holds the returned intent's extras
                    // as a map, or null when there are none.
                    map["success"] = resultCode == Activity.RESULT_OK
                    map["data"] = intent?.extras?.let { BundleConverter.toMap(it) }
                    RouterLog.log("router result onActivityResult map = $map")
                    callback.onResult(map)
                }
            })
    }

    override fun fetch(url: String, callback: TaskApiHelper.Callback<Map<String, Any?>>) {
        // Same as run with no extra params, so only query parameters reach the route.
        run(url, mutableMapOf(), callback)
    }

    override fun reply(param: Map<String, Any?>?) {
        val intent = Intent().apply {
            param?.also { putExtras(BundleConverter.toBundle(it)) }
        }
        // Hands the params back to the caller of this activity as RESULT_OK, then closes it.
        activity.setResult(Activity.RESULT_OK, intent)
        activity.finish()
    }

    override fun clear() {
        // Closes the activity without setting a result here.
        activity.finish()
    }

    private fun extractQueryParams(uri: Uri): MutableMap<String, String> {
        val paramNames = uri.queryParameterNames
        val map = mutableMapOf<String, String>()
        for (key in paramNames) {
            // For a repeated key only its first value is taken.
            val str = uri.getQueryParameter(key)
            if (str != null) map[key] = str
        }
        return map
    }

    private fun putQueryParams(bundle: Bundle, map: Map<String, String>) {
        map.entries.forEach { entry ->
            bundle.putString(entry.key, entry.value)
        }
    }

}
