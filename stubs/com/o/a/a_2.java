package com.o.a;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.TextAppearanceSpan;
import android.widget.TextView;

/**
 * Stand-in for a text-span helper under the app build's obfuscated name (its library is not
 * known): d(view, text) starts a text for the view, n(style, start, end) gives a part of it a
 * text appearance, agm() shows it in the view.
 */
public class a_2 {
    private final TextView view;
    private final SpannableString text;

    private a_2(TextView view, String text) {
        this.view = view;
        this.text = new SpannableString(text);
    }

    public static a_2 d(TextView view, String text) {
        return new a_2(view, text);
    }

    public a_2 n(int styleRes, int start, int end) {
        text.setSpan(new TextAppearanceSpan(view.getContext(), styleRes), Math.min(start, text.length()),
                Math.min(end, text.length()), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return this;
    }

    public void agm() {
        view.setText(text);
    }
}
