package app.plugin

import app.bridge.PrefsApiHelper
import app.bridge.PrefsApiSetup

class PreferencesPlugin : xy.a_2, PrefsApiHelper.PrefsApi {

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

    /**
     * Same setUp call as in j, with null in place of this as the handler.
     */
    override fun i(binding: xy.a_2.b_2) {
        PrefsApiSetup.setUp(binding.b(), null)
    }

    /**
     * Gives this instance to PrefsApiSetup for binding.b(), the same pattern the other plugins
     * follow.
     */
    override fun j(binding: xy.a_2.b_2) {
        PrefsApiSetup.setUp(binding.b(), this)
    }
}
