package com.galvonex.ui.todonoticenew.category;

/**
 * A category of todos (the app that they come from, "" for all) with its tag name, and whether its
 * page is the one shown.
 */
public class TodoCategory {
    private final String categoryId;
    private final String tagName;
    private boolean selected;

    public TodoCategory(String categoryId, String tagName) {
        this.categoryId = categoryId;
        this.tagName = tagName;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public String getTagName() {
        return tagName;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
