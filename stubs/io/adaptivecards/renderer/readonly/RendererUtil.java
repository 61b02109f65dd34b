package io.adaptivecards.renderer.readonly;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Stand-in for AdaptiveCards' renderer helpers: a card's date ("yyyy-MM-dd") and time ("HH:mm")
 * values as calendars, null when they do not parse.
 */
public class RendererUtil {
    public static Calendar getDate(String text) {
        return parse("yyyy-MM-dd", text);
    }

    public static Calendar getTime(String text) {
        return parse("HH:mm", text);
    }

    private static Calendar parse(String pattern, String text) {
        try {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(new SimpleDateFormat(pattern, Locale.US).parse(text));
            return calendar;
        } catch (ParseException e) {
            return null;
        }
    }
}
