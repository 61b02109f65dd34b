/*
 * Lets Flutter show toasts and write native logs through NativeApi. It registers with
 * NativeApiSetup on attach and unregisters with null on detach.
 */
package app.plugin

import logging.Logger
import com.galvonex.flutter_module.FltCommon
import com.galvonex.flutter_module.NativeApiSetup
import common.ToastUtils
import io.flutter.embedding.engine.plugins.FlutterPlugin

class LogPlugin : FlutterPlugin, FltCommon.NativeApi {

    /**
     * Shows msg as a toast rather than logging it.
     */
    override fun logMessage(msg: String) {
        ToastUtils.showToastText(msg)
    }

    override fun log(
        level: Long,
        tag: String,
        msg: String
    ) {
        // Matches the level against LogLevel ordinals, so Flutter must send the ordinal in the
        // same enum order. The ordinal of error goes to Logger.error, and a level that matches
        // none is dropped without logging.
        when (level.toInt()) {
            FltCommon.LogLevel.dubug.ordinal -> Logger.debug(tag, msg)
            FltCommon.LogLevel.warning.ordinal -> Logger.warn(tag, msg)
            FltCommon.LogLevel.info.ordinal -> Logger.info(tag, msg)
            FltCommon.LogLevel.error.ordinal -> Logger.error(tag, msg)
            FltCommon.LogLevel.xlog.ordinal -> Logger.xlog(tag, msg)
        }
    }

    override fun trackEvent(
        eventName: String,
        label: Map<String, String>,
        value: Long
    ) {
        TODO("Not yet implemented")
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        NativeApiSetup.setUp(binding.binaryMessenger, null)
    }

    override fun onAttachedToEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        NativeApiSetup.setUp(binding.binaryMessenger, this)
    }
}
