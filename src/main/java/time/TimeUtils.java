package time;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Times as the chat writes them. */
public class TimeUtils {

    /** The time in milliseconds as yyyy-MM-dd HH:mm:ss. */
    public static String millis2String(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date(millis));
    }
}
