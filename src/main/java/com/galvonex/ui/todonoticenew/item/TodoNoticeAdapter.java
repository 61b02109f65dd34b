package com.galvonex.ui.todonoticenew.item;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvonex.ui.todonoticenew.data.TodoItem;
import com.ten.cyzj.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * The todos of one category, pending (showType 0) or done (1), in the order loaded; each row shows
 * its title (bold until read), content and buttons.
 */
public class TodoNoticeAdapter extends BaseAdapter {
    private final Context context;
    private final LinkedHashMap<String, TodoItem> items = new LinkedHashMap<>();
    /**
     * getCount, getItem and getView all index this snapshot, not the map.
     */
    private List<TodoItem> rows = new ArrayList<>();
    private TodoButtonClickListener buttonClickListener;

    public TodoNoticeAdapter(Context context, String category, int showType) {
        this.context = context;
    }

    public void setButtonClickListener(TodoButtonClickListener listener) {
        buttonClickListener = listener;
    }

    /** Adds a page; a todo already in the list is replaced in its place. */
    public void addItems(LinkedHashMap<String, TodoItem> page) {
        // putAll appends new ids at the end and overwrites existing ids in their original place.
        // For example, A,B plus the page B',C gives A,B',C.
        items.putAll(page);
        notifyDataSetChanged();
    }

    public void clearItems() {
        items.clear();
        notifyDataSetChanged();
    }

    public void removeItem(String todosourceid) {
        items.remove(todosourceid);
        notifyDataSetChanged();
    }

    @Override
    public void notifyDataSetChanged() {
        // The snapshot is rebuilt before the superclass notifies observers, so getCount and
        // getView are already in step with the map when the list redraws.
        rows = new ArrayList<>(items.values());
        super.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return rows.size();
    }

    /** Null outside the list. */
    @Override
    public Object getItem(int position) {
        return position >= 0 && position < rows.size() ? rows.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids are not stable across changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A recycled row still holds its old buttons, so the button container is cleared below
        // before new buttons are added.
        View view = convertView != null ? convertView : LayoutInflater.from(context).inflate(R.layout.todo_notice_item, parent, false);
        final TodoItem item = rows.get(position);
        TextView title = view.findViewById(R.id.todo_item_title);
        title.setText(item.title);
        // Only read == 1 shows the title in normal type; any other value, including 0, shows it
        // bold.
        title.setTypeface(null, item.read == 1 ? Typeface.NORMAL : Typeface.BOLD);
        ((TextView) view.findViewById(R.id.todo_item_content)).setText(item.content);
        LinearLayout buttons = view.findViewById(R.id.todo_item_buttons);
        buttons.removeAllViews();
        if (item.btnConfig != null && item.btnConfig.btnParamList != null) {
            for (int i = 0; i < item.btnConfig.btnParamList.size(); i++) {
                TodoItem.ButtonParam param = item.btnConfig.btnParamList.get(i);
                TextView button = (TextView) LayoutInflater.from(context).inflate(R.layout.todo_notice_item_button, buttons, false);
                // Once dealState is nonzero the done text is shown, falling back to btnText when
                // btnDoneText is null or empty.
                button.setText(item.dealState != 0 && !TextUtils.isEmpty(param.btnDoneText) ? param.btnDoneText : param.btnText);
                final int buttonIndex = i;
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (buttonClickListener != null) {
                            // The position is the one at bind time, while dealState is read from
                            // the same item object at the moment of the tap. The extra text is
                            // always empty here.
                            buttonClickListener.onItemButtonClick(position, buttonIndex, item.dealState, "");
                        }
                    }
                });
                buttons.addView(button);
            }
        }
        return view;
    }
}
