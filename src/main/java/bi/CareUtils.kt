package bi

import android.content.res.Resources

/**
 * A dimension in px scaled by the care (large text) factor.
 */
fun scaleDimen(resources: Resources, id: Int, scale: Float): Int =
    (resources.getDimension(id) * scale).toInt()
