/*
 * Answers the Flutter DbApi channel, registering itself on engine attach and clearing the handler
 * on detach. fetchFiles delegates to the bridge service and returns an empty list when that
 * service is absent or returns null. getAppInfo always returns null, and saveFileInfo discards its
 * input.
 */
package com.galvonex.flutter.plugin

import app.bridge.DbApiHelper
import app.bridge.DbApiSetup
import com.galvonex.service.IFlutterBridgeService
import io.flutter.embedding.engine.plugins.FlutterPlugin
import services.ServiceRouter

class YzjTempDbPlugin : FlutterPlugin, DbApiHelper.DbApi {

    private val bridgeService by lazy {
        ServiceRouter.build(IFlutterBridgeService::class.java).getService()
    }

    override fun onDetachedFromEngine(flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
        // Null unregisters the handler so calls after detach reach nothing.
        DbApiSetup.setUp(flutterPluginBinding.binaryMessenger, null)
    }

    override fun onAttachedToEngine(flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
        DbApiSetup.setUp(flutterPluginBinding.binaryMessenger, this)
    }

    override fun fetchFiles(fileName: String): List<Map<String, String>> {
        return bridgeService?.let {
            it.fetchFiles(fileName)
        } ?: mutableListOf()
    }

    override fun getAppInfo(appId: String): Map<Any, Any>? {
        return null
    }

    override fun saveFileInfo(fileInfo: String) {
    }
}
