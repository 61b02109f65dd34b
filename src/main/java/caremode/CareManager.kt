package caremode

import android.content.res.Resources
import care.ICareActivity
import util.SpStore

/**
 * State of the care (large text) mode, kept in the SpStore "care_mode". While it is on, text is
 * drawn ZOOM times its normal size.
 */
object CareManager {
    private const val ZOOM = 1.3f
    private val store by lazy { SpStore("care_mode") }

    fun isEnable(): Boolean = store.getBoolean("care_opened", false)

    fun isBigCareEnable(): Boolean = isEnable()

    fun isCareOpened(): Boolean = isEnable()

    fun toggleCare() = store.putBoolean("care_opened", !isEnable())

    fun currentZoom(): Float = if (isEnable()) ZOOM else 1f

    fun normalDensity(): Float = Resources.getSystem().displayMetrics.density

    /**
     * Scales the text of resources while care is on, unless the screen opts out.
     */
    fun assistResource(resources: Resources, iCareActivity: ICareActivity?): Resources {
        if (isEnable() && iCareActivity?.skipCareService() != true) {
            assistResource(resources)
        }
        return resources
    }

    fun assistResource(resources: Resources) {
        resources.displayMetrics.scaledDensity =
            Resources.getSystem().displayMetrics.scaledDensity * currentZoom()
    }

    fun revertResource(resources: Resources) {
        resources.displayMetrics.scaledDensity = Resources.getSystem().displayMetrics.scaledDensity
    }
}
