/*
 * Holds the meeting items the banner lists when there are several; the list is kept as passed,
 * without a copy.
 */
package app.meetingstate;

import com.galvonex.meeting.common.list.AbsMeetingItem;

import java.util.List;

/**
 * Several meetings to show as a list.
 */
public class ListState extends MeetingState {

    private final List<AbsMeetingItem> items;

    public ListState(List<AbsMeetingItem> items) {
        this.items = items;
    }

    public List<AbsMeetingItem> getItems() {
        return items;
    }
}
