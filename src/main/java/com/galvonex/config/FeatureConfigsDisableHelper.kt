package com.galvonex.config

/**
 * The features that the team's server config turns off: a feature set to "false" or "0" there is
 * disabled; one that is not set stays enabled.
 */
object FeatureConfigsDisableHelper {

    @JvmStatic
    fun isDisabled(key: String): Boolean = !FeatureConfigsManager.getInstance().getBoolean(key, true)
}
