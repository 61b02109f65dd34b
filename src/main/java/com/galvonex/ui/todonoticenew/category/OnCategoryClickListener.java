package com.galvonex.ui.todonoticenew.category;

/**
 * A tap on a category's tag, by its position.
 */
public interface OnCategoryClickListener {
    void onCategoryClick(int position);
}
