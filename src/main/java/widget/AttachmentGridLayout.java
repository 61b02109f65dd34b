/*
 * Builds a grid of square cells inside a vertical LinearLayout from an adapter's views. layout
 * clears the container and rebuilds it row by row, and it runs on setAdapter, on
 * setOnItemClickListener and whenever the adapter reports changed data through the observer.
 * Column count and spacing take effect only at the next rebuild. release unregisters the observer
 * and drops the container, after which layout does nothing.
 */
package widget;

import android.database.DataSetObserver;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

/**
 * Lays an adapter's views out as a grid of square cells inside a vertical LinearLayout, a row of
 * the given number of columns at a time, and lays them out again when the adapter's data change.
 * A click on a cell goes to the listener with the cell's position as the view's tag.
 */
public class AttachmentGridLayout {
    private LinearLayout container;
    private BaseAdapter adapter;
    private int columnCount = 1;
    private int horizontalSpacing;
    private int verticalSpacing;
    private View.OnClickListener itemClickListener;
    /**
     * Registered with the current adapter only, so changes in an adapter that was replaced no
     * longer rebuild the grid.
     */
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            layout();
        }
    };

    public AttachmentGridLayout(LinearLayout container) {
        this.container = container;
        container.setOrientation(LinearLayout.VERTICAL);
    }

    public void setColumnCount(int columnCount) {
        this.columnCount = columnCount;
    }

    public void setHorizontalSpacing(int horizontalSpacing) {
        this.horizontalSpacing = horizontalSpacing;
    }

    public void setVerticalSpacing(int verticalSpacing) {
        this.verticalSpacing = verticalSpacing;
    }

    public void setAdapter(BaseAdapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        adapter.registerDataSetObserver(observer);
        layout();
    }

    public void setOnItemClickListener(View.OnClickListener listener) {
        this.itemClickListener = listener;
        layout();
    }

    private void layout() {
        if (container == null || adapter == null) {
            return;
        }
        container.removeAllViews();
        int width = container.getResources().getDisplayMetrics().widthPixels;
        // The cell side comes from the screen width, not the container's. For example, width 1080,
        // padding 30+30, spacing 10 and 4 columns give (1080-60-30)/4 = 247. columnCount must be
        // at least 1, since it divides here and below.
        int cell = (width - container.getPaddingLeft() - container.getPaddingRight() - horizontalSpacing * (columnCount - 1)) / columnCount;
        LinearLayout row = null;
        for (int i = 0; i < adapter.getCount(); i++) {
            if (i % columnCount == 0) {
                row = new LinearLayout(container.getContext());
                LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, cell);
                // Spacing is a top margin on every row but the first and a left margin on every
                // cell but a row's first, so no gap sits at the grid's edges.
                rowParams.topMargin = i == 0 ? 0 : verticalSpacing;
                container.addView(row, rowParams);
            }
            // No view is reused: each rebuild asks the adapter for a fresh view.
            View item = adapter.getView(i, null, row);
            // The tag carries the position, so one shared click listener can tell which cell was
            // tapped.
            item.setTag(i);
            item.setOnClickListener(itemClickListener);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(cell, cell);
            params.leftMargin = i % columnCount == 0 ? 0 : horizontalSpacing;
            row.addView(item, params);
        }
    }

    public void release() {
        if (adapter != null) {
            adapter.unregisterDataSetObserver(observer);
        }
        adapter = null;
        container = null;
    }
}
