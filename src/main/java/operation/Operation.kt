package operation

/**
 * State of the meeting the user is in that its screens share: whether the host has muted all.
 */
class Operation {

    var isMuteAll = false

    companion object {
        private val instance = Operation()

        @JvmStatic
        fun getInstance(): Operation = instance
    }
}
