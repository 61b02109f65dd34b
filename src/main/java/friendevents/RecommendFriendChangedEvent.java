package friendevents;

/**
 * The count of recommended external friends changed.
 */
public class RecommendFriendChangedEvent {
}
