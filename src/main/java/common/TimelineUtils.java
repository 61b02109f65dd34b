package common;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Times that the server sends as text. */
public class TimelineUtils {

    /** The date of a time in milliseconds given as text, as yyyy-MM-dd; throws on other text. */
    public static String formatTimeline(String timeline) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date(Long.parseLong(timeline)));
    }
}
