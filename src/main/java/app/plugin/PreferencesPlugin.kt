/*
 * Exposes the PrefsApi key-value interface to Flutter. It registers with PrefsApiSetup when the
 * engine attaches and passes null on detach to unregister.
 */
package app.plugin

import app.bridge.PrefsApiHelper
import app.bridge.PrefsApiSetup
import io.flutter.embedding.engine.plugins.FlutterPlugin

class PreferencesPlugin : FlutterPlugin, PrefsApiHelper.PrefsApi {

    override fun getBool(
        key: String,
        defaultValue: Boolean
    ): Boolean {
        TODO("Not yet implemented")
    }

    override fun putStringList(key: String, value: MutableList<String>) {
        TODO("Not yet implemented")
    }

    override fun putBool(key: String, value: Boolean) {
        TODO("Not yet implemented")
    }

    override fun putDouble(key: String, value: Double) {
        TODO("Not yet implemented")
    }

    override fun getInt(key: String, defaultValue: Long): Boolean {
        TODO("Not yet implemented")
    }

    override fun putString(key: String, value: String) {
        TODO("Not yet implemented")
    }

    override fun getDouble(key: String, defaultValue: Double): Boolean {
        TODO("Not yet implemented")
    }

    override fun getString(key: String, defaultValue: String): String {
        TODO("Not yet implemented")
    }

    override fun putInt(key: String, value: Long) {
        TODO("Not yet implemented")
    }

    override fun getStringList(
        key: String,
        defaultValue: MutableList<String>
    ): MutableList<String> {
        TODO("Not yet implemented")
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        PrefsApiSetup.setUp(binding.binaryMessenger, null)
    }

    /**
     * Gives this instance to PrefsApiSetup for binding.binaryMessenger, the same pattern the other
     * plugins follow.
     */
    override fun onAttachedToEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        PrefsApiSetup.setUp(binding.binaryMessenger, this)
    }
}
