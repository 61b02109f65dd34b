/*
 * Every item, the last one included, gets a bottom offset and a line here, whereas the library by
 * default leaves out the divider after the last item unless showLastDivider is set.
 */
package com.yqritc.recyclerviewflexibledivider;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Stand-in for recyclerview-flexibledivider's horizontal divider: a line of one colour below each
 * item, indented by its margins, except where the visibility provider hides it. Builder names are
 * those of the app's build (l colorResId, n size in px) and the library's.
 */
public class HorizontalDividerItemDecoration extends RecyclerView.ItemDecoration {
    private final Paint paint = new Paint();
    private final int size;
    private final int marginLeft, marginRight;
    private final FlexibleDividerDecoration.VisibilityProvider visibility;

    private HorizontalDividerItemDecoration(Builder builder) {
        paint.setColor(builder.color);
        size = builder.size;
        marginLeft = builder.marginLeft;
        marginRight = builder.marginRight;
        visibility = builder.visibility;
    }

    private boolean hidden(View child, RecyclerView parent) {
        return visibility != null && visibility.shouldHideDivider(parent.getChildAdapterPosition(child), parent);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        outRect.set(0, 0, 0, hidden(view, parent) ? 0 : size);
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (!hidden(child, parent)) {
                c.drawRect(child.getLeft() + marginLeft, child.getBottom(), child.getRight() - marginRight, child.getBottom() + size, paint);
            }
        }
    }

    public static class Builder {
        private final Context context;
        /**
         * With no colour set this stays 0, so the line is transparent, whereas the library then
         * draws the theme's list divider drawable.
         */
        private int color;
        private int size = 1;
        private int marginLeft, marginRight;
        private FlexibleDividerDecoration.VisibilityProvider visibility;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder l(int colorResId) {
            color = ContextCompat.getColor(context, colorResId);
            return this;
        }

        public Builder n(int size) {
            this.size = size;
            return this;
        }

        public Builder margin(int left, int right) {
            marginLeft = left;
            marginRight = right;
            return this;
        }

        public Builder colorResId(int colorResId) {
            return l(colorResId);
        }

        public Builder sizeResId(int sizeResId) {
            return n(context.getResources().getDimensionPixelSize(sizeResId));
        }

        public Builder marginResId(int leftResId, int rightResId) {
            marginLeft = context.getResources().getDimensionPixelSize(leftResId);
            marginRight = context.getResources().getDimensionPixelSize(rightResId);
            return this;
        }

        /** Lets rows go without their divider. */
        public Builder visibilityProvider(FlexibleDividerDecoration.VisibilityProvider provider) {
            visibility = provider;
            return this;
        }

        public HorizontalDividerItemDecoration build() {
            return new HorizontalDividerItemDecoration(this);
        }
    }
}
