package page

/**
 * Which page of a meeting's members to ask for: its index and the id of the last member already
 * shown.
 */
class AttendeePageRequest(val pageIndex: Int = 0, val lastKey: String? = null)
