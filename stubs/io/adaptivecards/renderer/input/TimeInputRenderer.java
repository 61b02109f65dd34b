package io.adaptivecards.renderer.input;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Stand-in for AdaptiveCards' time input renderer: the format of a time input's text.
 */
public class TimeInputRenderer {
    public static DateFormat getTimeFormat() {
        return new SimpleDateFormat("HH:mm", Locale.US);
    }
}
