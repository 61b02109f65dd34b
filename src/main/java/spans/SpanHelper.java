/*
 * Wraps a text view and its text in a SpannableString. Each setClickable or setColor call looks up
 * the first index of the part in the text and lays a span over that range. Calls chain, building
 * up spans, and only commit() puts the spannable into the view. A part that does not occur adds
 * nothing.
 */
package spans;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

/**
 * Styles parts of a text view's text: the first occurrence of each part given is made clickable
 * or coloured; commit() shows the result.
 */
public class SpanHelper {
    /**
     * Receives the clicked view and the same part string that was given to setClickable.
     */
    public interface OnSpanClickListener {
        void onClick(View view, String part);
    }

    private final TextView textView;
    private final String text;
    private final SpannableString spannable;

    private SpanHelper(TextView textView, CharSequence text) {
        this.textView = textView;
        this.text = text.toString();
        this.spannable = new SpannableString(text);
    }

    public static SpanHelper of(TextView textView, CharSequence text) {
        return new SpanHelper(textView, text);
    }

    public SpanHelper setClickable(OnSpanClickListener listener, boolean underline, String part) {
        // indexOf finds only the first match: for text "a and a" and part "a", the span covers
        // 0..1 only, and an empty part gives a zero-length span at 0.
        int start = text.indexOf(part);
        if (start >= 0) {
            spannable.setSpan(new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    listener.onClick(widget, part);
                }

                @Override
                public void updateDrawState(@NonNull TextPaint paint) {
                    // Without a call to super, the paint's colour is left as it is, so only the
                    // underline flag is applied.
                    paint.setUnderlineText(underline);
                }
            }, start, start + part.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // Without LinkMovementMethod the view does not pass touches to the ClickableSpan, so
            // clicks would do nothing. It is set only when a span was actually added.
            textView.setMovementMethod(LinkMovementMethod.getInstance());
        }
        return this;
    }

    public SpanHelper setColor(int colorRes, String part) {
        int start = text.indexOf(part);
        if (start >= 0) {
            // colorRes is a colour resource id resolved through the view's context, not an ARGB
            // value.
            spannable.setSpan(new ForegroundColorSpan(ContextCompat.getColor(textView.getContext(), colorRes)),
                    start, start + part.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return this;
    }

    public void commit() {
        textView.setText(spannable);
    }
}
