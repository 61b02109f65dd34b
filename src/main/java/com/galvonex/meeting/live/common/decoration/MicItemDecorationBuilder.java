/*
 * Setters store text size and color, background color, band height and left padding in two Paints
 * and two ints. The decoration from build reads those fields on each layout and draw, so later
 * setter calls still apply.
 */
package com.galvonex.meeting.live.common.decoration;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Puts a title band over the first row of each section of a list (the provider says which rows
 * start one, and their titles).
 */
public class MicItemDecorationBuilder {

    public interface SectionProvider {
        /** The title of the section that starts at the position, else null. */
        String getSectionTitle(int position);
    }

    private final SectionProvider provider;
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint backgroundPaint = new Paint();
    /**
     * Zero until height is set, in which case no gap is reserved and the band has no height.
     */
    private int height;
    private int paddingLeft;

    private MicItemDecorationBuilder(SectionProvider provider) {
        this.provider = provider;
    }

    public static MicItemDecorationBuilder with(SectionProvider provider) {
        return new MicItemDecorationBuilder(provider);
    }

    public MicItemDecorationBuilder textSize(int px) {
        textPaint.setTextSize(px);
        return this;
    }

    public MicItemDecorationBuilder textColor(int color) {
        textPaint.setColor(color);
        return this;
    }

    public MicItemDecorationBuilder height(int px) {
        height = px;
        return this;
    }

    public MicItemDecorationBuilder paddingLeft(int px) {
        paddingLeft = px;
        return this;
    }

    public MicItemDecorationBuilder backgroundColor(int color) {
        backgroundPaint.setColor(color);
        return this;
    }

    public RecyclerView.ItemDecoration build() {
        return new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                // A titled row gets a top offset of height pixels, e.g. 40 pushes it 40 pixels
                // down; the adapter position may be RecyclerView.NO_POSITION during removal, and
                // it is passed to the provider as is.
                outRect.set(0, provider.getSectionTitle(parent.getChildAdapterPosition(view)) != null ? height : 0, 0, 0);
            }

            @Override
            public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                for (int i = 0; i < parent.getChildCount(); i++) {
                    View child = parent.getChildAt(i);
                    String title = provider.getSectionTitle(parent.getChildAdapterPosition(child));
                    if (title != null) {
                        int top = child.getTop() - height;
                        // The band fills exactly the reserved gap, from height pixels above the
                        // child's top to that top, spanning the list between its paddings.
                        c.drawRect(parent.getPaddingLeft(), top, parent.getWidth() - parent.getPaddingRight(), child.getTop(), backgroundPaint);
                        // The baseline lies half of height plus text size below the band's top:
                        // height 40 with text size 20 puts it 30 down; x is paddingLeft alone, not
                        // the list's padding.
                        c.drawText(title, paddingLeft, top + (height + textPaint.getTextSize()) / 2, textPaint);
                    }
                }
            }
        };
    }
}
