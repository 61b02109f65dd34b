/*
 * A link movement method that fires a ClickableSpan only on a quick tap. On touch down over a
 * span, it selects that span's text and records the time. On touch up over a span, it calls the
 * span's onClick if less than 500 ms have passed. A touch off any span clears the selection. The
 * shared instance keeps the last down time across every widget that uses it.
 */
package app.ui.widget;

import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.widget.TextView;

public class ClickableLinkMovement extends LinkMovementMethod {

    private long lastClickTime;
    private static ClickableLinkMovement instance;

    public static ClickableLinkMovement getSharedInstance() {
        if (instance == null) {
            instance = new ClickableLinkMovement();
        }
        return instance;
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        int action = event.getAction();
        if (action == MotionEvent.ACTION_UP ||
                action == MotionEvent.ACTION_DOWN) {
            // Turns the touch point from view coordinates into text layout coordinates by removing
            // padding and adding scroll. This lets the line and offset lookups hit the character
            // under the finger.
            int x = (int) event.getX();
            int y = (int) event.getY();
            x -= widget.getTotalPaddingLeft();
            y -= widget.getTotalPaddingTop();
            x += widget.getScrollX();
            y += widget.getScrollY();

            Layout layout = widget.getLayout();
            int line = layout.getLineForVertical(y);
            int off = layout.getOffsetForHorizontal(line, x);

            ClickableSpan[] links = buffer.getSpans(off, off, ClickableSpan.class);
            if (links.length != 0) {
                if (action == MotionEvent.ACTION_UP) {
                    long currentClickTime = System.currentTimeMillis();
                    // For example, down at 1000 and up at 1300 gives 300 ms and fires the link. Up
                    // at 1700 gives 700 ms and falls through without a click.
                    long clickInterval = currentClickTime - lastClickTime;
                    // only a quick tap triggers the link; a long press does not
                    if (clickInterval < 500L) {
                        links[0].onClick(widget);
                        return true;
                    }
                } else if (action == MotionEvent.ACTION_DOWN) {
                    Selection.setSelection(buffer,
                            buffer.getSpanStart(links[0]),
                            buffer.getSpanEnd(links[0]));
                    lastClickTime = System.currentTimeMillis();
                }

            } else {
                Selection.removeSelection(buffer);
            }
            return true;
        }
        // Every other action, moves included, is also consumed here, and the superclass handler is
        // never called.
        return true;
    }
}
