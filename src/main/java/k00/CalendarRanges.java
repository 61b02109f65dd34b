package k00;

import java.util.Calendar;

/**
 * The span of time between two calendar points, both ends included, whichever of them is earlier.
 */
public class CalendarRanges {
    private final Calendar start;
    private final Calendar end;

    private CalendarRanges(Calendar start, Calendar end) {
        this.start = start;
        this.end = end;
    }

    public static CalendarRanges of(Calendar start, Calendar end) {
        return start.after(end) ? new CalendarRanges(end, start) : new CalendarRanges(start, end);
    }

    public boolean contains(Calendar time) {
        return !time.before(start) && !time.after(end);
    }
}
