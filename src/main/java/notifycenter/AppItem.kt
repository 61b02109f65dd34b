package notifycenter

/**
 * An app of the notification centre's filter; isSelected marks the chosen one.
 */
class AppItem {
    var id: String? = null
    var isSelected: Boolean = false
}
