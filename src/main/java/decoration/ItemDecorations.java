/*
 * Each factory returns a decoration that reserves space in getItemOffsets and, where it draws,
 * paints into that space in onDraw. Rows are tested by their adapter position, so rows before
 * firstRow, such as headers, get nothing. Sizes are given in dp and turned into whole pixels by
 * px.
 */
package decoration;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import grouping.GroupNameProvider;

/**
 * The lines and section titles drawn between the rows of a list.
 */
public class ItemDecorations {

    /** A gap of the given dp above the first row. */
    public static RecyclerView.ItemDecoration firstItemDecoration(Context context, final int dp) {
        final int gap = px(context, dp);
        return new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                                       @NonNull RecyclerView.State state) {
                // Only adapter position 0 gets the gap; every other row gets none.
                outRect.top = parent.getChildAdapterPosition(view) == 0 ? gap : 0;
            }
        };
    }

    /** A line of the given dp under each row from the first one counted (header rows skipped). */
    public static RecyclerView.ItemDecoration dividerDecoration(Context context, int firstRow, int dp) {
        // A dp of 0 or less is raised to 1, so this divider is never thinner than 1 dp.
        return insetDividerDecoration(context, firstRow, Math.max(dp, 1), 0);
    }

    /** A line of the given dp under each row from the first one counted, its start inset in px. */
    public static RecyclerView.ItemDecoration insetDividerDecoration(Context context, final int firstRow, int dp,
                                                                     final int insetPx) {
        // The pixel height is kept at 1 or more, so 1 dp at density 0.75, which truncates to 0,
        // still gives a one-pixel line.
        final int height = Math.max(px(context, dp), 1);
        final Paint paint = new Paint();
        paint.setColor(Color.LTGRAY);
        return new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                                       @NonNull RecyclerView.State state) {
                outRect.bottom = parent.getChildAdapterPosition(view) >= firstRow ? height : 0;
            }

            @Override
            public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                for (int i = 0; i < parent.getChildCount(); i++) {
                    View child = parent.getChildAt(i);
                    if (parent.getChildAdapterPosition(child) >= firstRow) {
                        // The line fills the gap reserved below the row, from the row's left edge
                        // plus the inset to its right edge.
                        c.drawRect(child.getLeft() + insetPx, child.getBottom(), child.getRight(), child.getBottom() + height, paint);
                    }
                }
            }
        };
    }

    /** A title over the first row of each section that the provider names. */
    public static RecyclerView.ItemDecoration sectionDecoration(Context context, int firstRow,
                                                                final GroupNameProvider provider) {
        final int height = px(context, 24);
        final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.DKGRAY);
        paint.setTextSize(px(context, 13));
        final int padding = px(context, 12);
        return new RecyclerView.ItemDecoration() {
            private boolean startsSection(int position) {
                String name = provider.getGroupName(position);
                // A row starts a section when it has a name and that name differs from the
                // previous row's, or when it is row 0. Names A, A, B start sections at rows 0 and
                // 2, and a row with an empty name never starts one.
                return !TextUtils.isEmpty(name) && (position == 0 || !name.equals(provider.getGroupName(position - 1)));
            }

            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                                       @NonNull RecyclerView.State state) {
                int position = parent.getChildAdapterPosition(view);
                outRect.top = position >= firstRow && startsSection(position) ? height : 0;
            }

            @Override
            public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                for (int i = 0; i < parent.getChildCount(); i++) {
                    View child = parent.getChildAt(i);
                    int position = parent.getChildAdapterPosition(child);
                    if (position >= firstRow && startsSection(position)) {
                        // The text baseline sits a third of the gap above the row's top, inside
                        // the reserved space; at density 1 the gap is 24 px and the baseline is 8
                        // px above the row.
                        c.drawText(provider.getGroupName(position), child.getLeft() + padding, child.getTop() - height / 3f, paint);
                    }
                }
            }
        };
    }

    private static int px(Context context, int dp) {
        // The product is truncated, so 13 dp at density 1.5 gives 19 px, not 20.
        return (int) (dp * context.getResources().getDisplayMetrics().density);
    }
}
