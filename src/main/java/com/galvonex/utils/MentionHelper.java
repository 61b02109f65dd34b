package com.galvonex.utils;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The mentions in a chat's text: "@name " shown in the mention colour; and the work-status emoji
 * that a title can show, by name (the app ships none).
 */
public class MentionHelper {
    public static final Map<String, Integer> emojiIds = new HashMap<>();

    private static final Pattern MENTION = Pattern.compile("@[^\\s@]+\\s");

    public static CharSequence formatText(Context context, String text, int textSize, int flags) {
        SpannableString spannable = new SpannableString(text == null ? "" : text);
        Matcher matcher = MENTION.matcher(spannable);
        while (matcher.find()) {
            spannable.setSpan(new ForegroundColorSpan(Color.rgb(0x32, 0x87, 0xf5)), matcher.start(), matcher.end(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannable;
    }
}
