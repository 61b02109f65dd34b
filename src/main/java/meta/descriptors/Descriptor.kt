package meta.descriptors

/**
 * Describes a callable that returns R.
 */
interface Descriptor<out R> {
    val isSuspend: Boolean
}
