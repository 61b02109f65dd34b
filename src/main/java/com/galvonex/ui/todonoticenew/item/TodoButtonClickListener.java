package com.galvonex.ui.todonoticenew.item;

/**
 * A button of a todo row was tapped: the row, the button, the todo's handled mark and any text
 * that goes with the action.
 */
public interface TodoButtonClickListener {
    void onItemButtonClick(int position, int buttonIndex, int status, String extra);
}
