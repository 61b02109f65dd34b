package bindinghelper

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewbinding.ViewBinding

/**
 * Holds the view binding of a fragment from onCreateView to onDestroyView; the host makes it.
 */
class ViewBindingHelper<VB : ViewBinding>(private val host: Host<VB>) {

    interface Host<VB : ViewBinding> {
        fun createBinding(inflater: LayoutInflater, container: ViewGroup?): VB
    }

    private var current: VB? = null

    /** The binding of the view that is shown; reading it without a view throws. */
    val binding: VB
        get() = current ?: throw IllegalStateException("no view: the binding is read outside the view's life")

    fun createView(inflater: LayoutInflater, container: ViewGroup?): View {
        val created = host.createBinding(inflater, container)
        current = created
        return created.root
    }

    fun onDestroy() {
        current = null
    }
}
