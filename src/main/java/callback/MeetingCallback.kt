package callback

import listener.MeetingListener

/**
 * A meeting listener that also hears the user's part in the meeting end: a call taking over,
 * the host role handed on, leaving after handing it on, the meeting closed.
 */
interface MeetingCallback : MeetingListener {

    fun onLocalCallingChanged(calling: Boolean)

    fun onHostChangedByMySelf(oldHostId: String?, hostId: String?)

    fun onFinishByTransfer()

    fun onDestroy(isServerRelease: Boolean)

    open class Adapter : MeetingListener.Adapter(), MeetingCallback {
        override fun onLocalCallingChanged(calling: Boolean) {
        }

        override fun onHostChangedByMySelf(oldHostId: String?, hostId: String?) {
        }

        override fun onFinishByTransfer() {
        }

        override fun onDestroy(isServerRelease: Boolean) {
        }
    }
}
