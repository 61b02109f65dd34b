package share

import com.dornemex.eas.eclite.model.Me

/**
 * What the meeting shows on its shared screen: a file that a member shares, or a member's screen.
 * One at a time; the meeting's engine sets them.
 */
class ShareManager private constructor() {

    class FileShare {
        var fileId: String? = null
        var sharingUserId: String? = null
        var sharingUserName: String? = null
        /** The file that this device is about to show. */
        var localFileId: String? = null

        fun isActive(): Boolean = fileId != null

        fun isShowing(id: String?): Boolean = fileId != null && fileId == id

        fun stop() {
            fileId = null
            sharingUserId = null
            sharingUserName = null
        }
    }

    class ScreenShare {
        var userId: String? = null

        fun isActive(): Boolean = userId != null

        fun stop() {
            userId = null
        }
    }

    val fileShare = FileShare()
    val screenShare = ScreenShare()

    fun isSharing(): Boolean = fileShare.isActive() || screenShare.isActive()

    fun isFileShare(): Boolean = fileShare.isActive()

    /** Whether the user shares from this device. */
    fun isLocalShare(): Boolean {
        val sharer = if (isFileShare()) fileShare.sharingUserId else screenShare.userId
        return sharer != null && Me.get().isCurrentMe(sharer)
    }

    /** How many members are in the meeting, as the server last counted. */
    fun participantCount(): Int = store.Operation.get().onlineCount

    companion object {
        private val INSTANCE = ShareManager()

        @JvmStatic
        fun instance(): ShareManager = INSTANCE
    }
}
