/*
 * Shows a short toast anchored to the bottom of the screen, using a custom inflated layout with a
 * round text view. The last toast is kept so that each new message replaces it instead of waiting
 * in the queue.
 */
package app.meeting

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.Toast
import app.res.DimenRes
import app.res.IdRes
import app.res.LayoutRes2
import com.flyco.roundview.RoundTextView

class MeetingToast(private val activity: Activity, private val marginBottomResId: Int = DimenRes.meeting_common_toast_margin_bottom) {
    private var toast: Toast? = null
    private val tag = javaClass.simpleName

    @SuppressLint("ShowToast", "InflateParams")
    fun show(msg: String) {
        // Cancelling the previous toast first means rapid calls swap the message rather than
        // stacking several toasts.
        toast?.let { it.cancel() }
        val toast = Toast.makeText(activity.applicationContext, msg, Toast.LENGTH_SHORT)
        val inflater = activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val root = inflater.inflate(LayoutRes2.meeting_toast, null)
        val textView = root.findViewById<RoundTextView>(IdRes.meeting_toast_tv)
        textView.text = msg
        toast.view = root
        // The offset is the dimension in pixels, cut down by toInt(); for example, 48.7 becomes
        // 48.
        toast.setGravity(Gravity.BOTTOM, 0, activity.resources.getDimension(marginBottomResId).toInt())
        toast.show()
        // Kept so the next show() call can cancel it.
        this.toast = toast
    }
}
