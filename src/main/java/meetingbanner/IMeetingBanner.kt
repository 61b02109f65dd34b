package meetingbanner

/**
 * What the meeting banner shows, as the event bus carries it; a class, since the bus delivers by
 * class.
 */
abstract class IMeetingBanner {
    open fun bannerType(): String = javaClass.simpleName
}
