package com.p.a.b_2;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Stand-in for a RecyclerView divider library's builder under the app build's obfuscated name
 * (not served by the registry): a line of the given colour and height under each row but the
 * last, inset by the given left and right margins. aU(left, right) the margins, iH the colour,
 * iJ the height (resource ids), ago() the decoration.
 */
public class a_2 {
    private final Context context;
    private int marginLeft, marginRight, height = 1;
    private int color;

    public a_2(Context context) {
        this.context = context;
    }

    public a_2 aU(int leftDimenRes, int rightDimenRes) {
        marginLeft = context.getResources().getDimensionPixelSize(leftDimenRes);
        marginRight = context.getResources().getDimensionPixelSize(rightDimenRes);
        return this;
    }

    public a_2 iH(int colorRes) {
        color = ContextCompat.getColor(context, colorRes);
        return this;
    }

    public a_2 iJ(int dimenRes) {
        height = Math.max(1, context.getResources().getDimensionPixelSize(dimenRes));
        return this;
    }

    public RecyclerView.ItemDecoration ago() {
        final Paint paint = new Paint();
        paint.setColor(color);
        final int size = height;
        return new RecyclerView.ItemDecoration() {
            @Override
            public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
                for (int i = 0; i < parent.getChildCount() - 1; i++) {
                    View row = parent.getChildAt(i);
                    canvas.drawRect(row.getLeft() + marginLeft, row.getBottom(), row.getRight() - marginRight,
                            row.getBottom() + size, paint);
                }
            }
        };
    }
}
