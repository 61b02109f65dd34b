package span;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import spanclick.SpanClickListener;

/**
 * Colours stretches of a text and makes some tappable, then puts it into its view.
 */
public class SpanBuilder {

    private final TextView view;
    private final SpannableString text;

    private SpanBuilder(TextView view, String text) {
        this.view = view;
        this.text = new SpannableString(text);
    }

    public static SpanBuilder of(TextView view, String text) {
        return new SpanBuilder(view, text);
    }

    /**
     * Colours [start, end) with a colour resource.
     */
    public SpanBuilder color(int colorId, int start, int end) {
        int color = ContextCompat.getColor(view.getContext(), colorId);
        text.setSpan(new ForegroundColorSpan(color), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return this;
    }

    /**
     * Colours the first place where target stands in the text.
     */
    public SpanBuilder colorText(int colorId, String target) {
        int start = text.toString().indexOf(target);
        return start < 0 ? this : color(colorId, start, start + target.length());
    }

    /**
     * Makes the first place where target stands tappable; the listener gets the tapped text.
     */
    public SpanBuilder clickText(final SpanClickListener listener, final boolean underline, final String target) {
        int start = text.toString().indexOf(target);
        if (start >= 0) {
            text.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    listener.onClick(widget, target);
                }

                @Override
                public void updateDrawState(TextPaint paint) {
                    paint.setUnderlineText(underline);
                }
            }, start, start + target.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            view.setMovementMethod(LinkMovementMethod.getInstance());
        }
        return this;
    }

    public void apply() {
        view.setText(text);
    }
}
