package callback

import android.view.View

/**
 * Told when the view that should replace a placeholder is ready, or could not be made.
 */
abstract class ReplaceCallback {
    open fun onError(errorMsg: String) {}

    abstract fun onSuccess(resultView: View)
}
