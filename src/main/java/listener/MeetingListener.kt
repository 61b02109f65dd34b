package listener

/**
 * Hears the changes of the meeting the user is in (see MeetingHelper).
 */
interface MeetingListener {

    fun onTitleChanged(title: String?)

    open class Adapter : MeetingListener {
        override fun onTitleChanged(title: String?) {
        }
    }
}
