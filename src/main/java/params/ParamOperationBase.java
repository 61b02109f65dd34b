/*
 * Formats dates for naming log uploads and reads the signed-in user's id from Me; DATE_FORMAT
 * gives eight digits, year, month, day.
 */
package params;

import com.dornemex.eas.eclite.model.Me;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Values that log uploads are named and stamped with.
 */
public class ParamOperationBase {

    public static final String DATE_FORMAT = "yyyyMMdd";

    public static String formatDate(Date date, String pattern) {
        // A new formatter for each call, as SimpleDateFormat is not thread-safe; Locale.US keeps
        // the digits ASCII.
        return new SimpleDateFormat(pattern, Locale.US).format(date);
    }

    public static String getUserId() {
        return Me.get().getUserId();
    }
}
