package caremode

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.app.AppCompatDelegate

/**
 * The layout factory of a screen in care mode: views are made by the screen's AppCompat delegate
 * (so AppCompat widgets stay), and the framework makes the rest.
 */
class CareLayoutFactory(private val delegate: AppCompatDelegate?) : LayoutInflater.Factory2 {

    override fun onCreateView(parent: View?, name: String, context: Context, attrs: AttributeSet): View? {
        return delegate?.createView(parent, name, context, attrs)
    }

    override fun onCreateView(name: String, context: Context, attrs: AttributeSet): View? {
        return onCreateView(null, name, context, attrs)
    }
}
