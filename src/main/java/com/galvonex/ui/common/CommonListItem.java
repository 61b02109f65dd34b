package com.galvonex.ui.common;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

/**
 * A settings row: its title (android:text), a content text, and at the end a switch
 * (android:checkable="true") or an arrow. The row's parts are reached through its holder.
 */
public class CommonListItem extends LinearLayout {
    private final SingleHolder holder;
    private contact.MemberViewHolder contactInfoHolder;

    public CommonListItem(Context context) {
        this(context, null);
    }

    public CommonListItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.text, android.R.attr.checkable});
        CharSequence title = a.getText(0);
        boolean checkable = a.getBoolean(1, false);
        a.recycle();
        holder = new SingleHolder(context, title, checkable);
    }

    public SingleHolder getSingleHolder() {
        return holder;
    }

    /** The row as a person's row of a member list, made on the first call in place of the settings row. */
    public contact.MemberViewHolder getContactInfoHolder() {
        if (contactInfoHolder == null) {
            removeAllViews();
            contactInfoHolder = new contact.MemberViewHolder(this);
        }
        return contactInfoHolder;
    }

    /** The content text at the row's end. */
    public void setTip(CharSequence tip) {
        holder.setContentText(tip);
    }

    public void setSwitchCheck(boolean checked) {
        holder.setChecked(checked);
    }

    /** A row of a choice: a tick in place of the arrow while it is the one chosen. */
    public void setSelectCheck(boolean selected) {
        holder.arrowView.setText("\u2713");
        holder.arrowView.setVisibility(selected ? VISIBLE : INVISIBLE);
    }

    /** The parts of the row. */
    public class SingleHolder {
        private final TextView titleView;
        private final TextView contentView;
        private final Switch switchView;
        private final TextView arrowView;

        SingleHolder(Context context, CharSequence title, boolean checkable) {
            titleView = new TextView(context);
            titleView.setText(title);
            addView(titleView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            contentView = new TextView(context);
            addView(contentView);
            switchView = new Switch(context);
            switchView.setVisibility(checkable ? VISIBLE : GONE);
            addView(switchView);
            arrowView = new TextView(context);
            arrowView.setText(">");
            arrowView.setVisibility(checkable ? GONE : VISIBLE);
            addView(arrowView);
        }

        public void setTitle(int resId) {
            titleView.setText(resId);
        }

        public void setChecked(boolean checked) {
            switchView.setChecked(checked);
        }

        public void setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener listener) {
            switchView.setOnCheckedChangeListener(listener);
        }

        public void setSwitchEnabled(boolean enabled) {
            switchView.setEnabled(enabled);
        }

        /** A click on the row. */
        public void setOnClickListener(View.OnClickListener listener) {
            CommonListItem.this.setOnClickListener(listener);
        }

        public void setContentText(CharSequence text) {
            contentView.setText(text);
        }

        public CharSequence getContentText() {
            return contentView.getText();
        }

        public TextView getContentTextView() {
            return contentView;
        }

        public void setArrowVisibility(int visibility) {
            arrowView.setVisibility(visibility);
        }
    }
}
