package q.rorbin.badgeview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Stand-in for BadgeView's QBadgeView: a count in a filled circle drawn over a target view (the
 * target is wrapped in a frame that also holds the badge). 0 hides it, above 99 shows "99+".
 */
public class QBadgeView extends View implements Badge {
    private final Paint circle = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int number;
    private int gravity = Gravity.END | Gravity.TOP;
    private float padding;

    public QBadgeView(Context context) {
        super(context);
        circle.setColor(Color.RED);
        text.setColor(Color.WHITE);
        text.setTextAlign(Paint.Align.CENTER);
        text.setTextSize(10 * context.getResources().getDisplayMetrics().density);
    }

    public Badge bindTarget(View target) {
        ViewGroup parent = (ViewGroup) target.getParent();
        if (parent != null) {
            int index = parent.indexOfChild(target);
            ViewGroup.LayoutParams params = target.getLayoutParams();
            parent.removeView(target);
            FrameLayout frame = new FrameLayout(getContext());
            frame.addView(target, new FrameLayout.LayoutParams(params.width, params.height));
            frame.addView(this, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            parent.addView(frame, index, params);
        }
        return this;
    }

    @Override
    public Badge b(int color) {
        circle.setColor(color);
        invalidate();
        return this;
    }

    @Override
    public Badge i(float padding, boolean isDpValue) {
        this.padding = isDpValue ? padding * getResources().getDisplayMetrics().density : padding;
        invalidate();
        return this;
    }

    @Override
    public Badge f(int number) {
        this.number = number;
        invalidate();
        return this;
    }

    @Override
    public Badge e(int gravity) {
        this.gravity = gravity;
        invalidate();
        return this;
    }

    /**
     * The shadow flag is ignored here; BadgeView draws a shadow when it is set.
     */
    @Override
    public Badge h(boolean showShadow) {
        return this;
    }

    /**
     * The listener is dropped, so there is none of BadgeView's drag-to-dismiss.
     */
    @Override
    public Badge setOnDragStateChangedListener(OnDragStateChangedListener listener) {
        return this;
    }


    @Override
    protected void onDraw(Canvas canvas) {
        if (number == 0) {
            return;
        }
        // A negative count shows its absolute value here; BadgeView shows a textless dot for it.
        String label = number > 99 ? "99+" : String.valueOf(Math.abs(number));
        float radius = text.getTextSize() * 0.6f + padding;
        float cx = (gravity & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.START ? radius : getWidth() - radius;
        float cy = (gravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.BOTTOM ? getHeight() - radius : radius;
        canvas.drawCircle(cx, cy, radius, circle);
        canvas.drawText(label, cx, cy - (text.descent() + text.ascent()) / 2, text);
    }
}
