/*
 * Serves fixed feature values as a DRouter service: thirdPortal and portalCollapse both give 1,
 * and any other key gives null.
 */
package feature

import android.text.TextUtils
import com.didi.drouter.annotation.Service
import sk.FeatureValueDelegate

@Service(function = [FeatureValueDelegate::class])
class FeatureFlagProvider : FeatureValueDelegate {
    override fun getFeatureValue(key: String): Any? {
        return when {
            TextUtils.equals(key, "thirdPortal") -> 1
            TextUtils.equals(key, "portalCollapse") -> 1
            else -> null
        }
    }
}
