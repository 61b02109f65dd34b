/*
 * Swaps a placeholder view for a loaded result. On error the placeholder is removed from its
 * parent. On success the result takes the placeholder's index and layout params. A null
 * placeholder, or one with no parent, leaves the hierarchy unchanged in both cases.
 */
package replace

import android.view.View
import android.view.ViewGroup
import callback.ReplaceCallback

open class ReplaceViewCallback(private val replaceView: View?) : ReplaceCallback() {
    override fun onError(errorMsg: String) {
        super.onError(errorMsg)
        (replaceView?.parent as ViewGroup?)?.removeViewInLayout(replaceView)
    }

    override fun onSuccess(resultView: View) {
        replaceView?.let { view ->
            (view.parent as ViewGroup?)?.let { parent ->
                val index = parent.indexOfChild(view)
                val layoutParams = view.layoutParams
                parent.removeViewInLayout(view)
                // Without params, addView falls back to the parent's default layout params for the
                // result.
                if (layoutParams != null) {
                    parent.addView(resultView, index, layoutParams)
                } else {
                    parent.addView(resultView, index)
                }
            }
        }
    }

}
