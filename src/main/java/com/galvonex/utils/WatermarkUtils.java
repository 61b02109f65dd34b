package com.galvonex.utils;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;

import com.dornemex.eas.eclite.model.Me;
import com.galvonex.ui.view.WatermarkDrawable;

import java.util.ArrayList;
import java.util.List;

/**
 * Lays the signed-in user's name and phone over a screen's background, for chats whose content
 * must not leave unmarked.
 */
public class WatermarkUtils {
    public static void apply(Activity activity, View view) {
        List<String> texts = new ArrayList<>();
        for (String text : new String[]{Me.get().name, Me.get().defaultPhone}) {
            if (!TextUtils.isEmpty(text)) {
                texts.add(text);
            }
        }
        view.setBackground(new WatermarkDrawable(texts.toArray(new String[0]), Color.argb(40, 0, 0, 0), Color.WHITE));
    }
}
