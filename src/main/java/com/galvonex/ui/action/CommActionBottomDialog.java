/*
 * Lets a caller configure the action sheet through chained setters instead of subclassing it, and
 * forwards the tapped row to an optional listener. The setters only take effect if they are called
 * before the view is created, because onCreateView reads the values then.
 */
package com.galvonex.ui.action;

import java.util.ArrayList;
import java.util.List;

import action.LoginTypeItem;

/**
 * An action sheet whose hint and rows are given by its caller, who hears which row was tapped.
 */
public class CommActionBottomDialog extends AbsMW1ActionBottomDialog {

    public interface OnItemClickListener {
        void onItemClick(int position, LoginTypeItem item);
    }

    /**
     * Starts empty, so a sheet shown without setItems has only the cancel row.
     */
    private List<LoginTypeItem> items = new ArrayList<>();
    private String hint;
    private OnItemClickListener listener;

    public static CommActionBottomDialog newInstance() {
        return new CommActionBottomDialog();
    }

    public CommActionBottomDialog setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
        return this;
    }

    public CommActionBottomDialog setHint(String hint) {
        this.hint = hint;
        return this;
    }

    /**
     * Keeps the caller's list as it is; the rows are built from it when the view is created.
     */
    public CommActionBottomDialog setItems(List<LoginTypeItem> items) {
        this.items = items;
        return this;
    }

    @Override
    protected String getHint() {
        return hint;
    }

    @Override
    protected List<LoginTypeItem> createLoginTypeItems() {
        return items;
    }

    @Override
    protected void onActionItemClick(int position, LoginTypeItem item) {
        // With no listener set, a tap only closes the sheet.
        if (listener != null) {
            listener.onItemClick(position, item);
        }
    }
}
