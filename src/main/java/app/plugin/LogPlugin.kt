package app.plugin

import logging.Logger
import com.galvonex.flutter_module.FltCommon
import com.galvonex.flutter_module.NativeApiSetup
import common.ToastUtils

class LogPlugin : xy.a_2, FltCommon.NativeApi {

    override fun logMessage(msg: String) {
        ToastUtils.showToastText(msg)
    }

    override fun log(
        level: Long,
        tag: String,
        msg: String
    ) {
        // level is matched against LogLevel ordinals, so the enum order must agree with the
        // caller's numbering; any unmatched value, including one truncated by toInt(), logs
        // nothing.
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

    override fun i(binding: xy.a_2.b_2) {
        NativeApiSetup.setUp(binding.b(), null)
    }

    override fun j(binding: xy.a_2.b_2) {
        NativeApiSetup.setUp(binding.b(), this)
    }
}
