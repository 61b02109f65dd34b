package widget;

import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Shows a send time (yyyy-MM-dd HH:mm...) short: the hour and minute today, the date before them on another day. */
public class TimeTextUtils {

    public static void bindTime(TextView view, String time) {
        if (time == null || time.length() < 16) {
            view.setText(time);
            return;
        }
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
        view.setText(time.startsWith(today) ? time.substring(11, 16) : time.substring(5, 16));
    }
}
