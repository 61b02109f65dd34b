package careutil

/**
 * This value at the given care zoom.
 */
fun Float.scaleFloat(zoom: Float): Float = this * zoom
