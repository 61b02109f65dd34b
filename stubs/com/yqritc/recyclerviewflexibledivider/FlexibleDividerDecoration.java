package com.yqritc.recyclerviewflexibledivider;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Stand-in for recyclerview-flexibledivider's divider base: only its visibility provider, which
 * says which rows go without a divider.
 */
public abstract class FlexibleDividerDecoration extends RecyclerView.ItemDecoration {

    public interface VisibilityProvider {
        boolean shouldHideDivider(int position, RecyclerView parent);
    }
}
