package binding

import androidx.viewbinding.ViewBinding

/**
 * Holds a binding made later than its owner, such as a ViewStub's once it is inflated.
 */
class ViewBindingHelper<VB : ViewBinding> {

    private var current: VB? = null

    val rootBinding: VB
        get() = current ?: throw IllegalStateException("not bound")

    fun bind(binding: VB) {
        current = binding
    }

    fun clear() {
        current = null
    }
}
