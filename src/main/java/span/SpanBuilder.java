package span;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

/**
 * Colours stretches of a text, then puts it into its view.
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

    public void apply() {
        view.setText(text);
    }
}
