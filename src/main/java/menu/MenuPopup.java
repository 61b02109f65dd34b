package menu;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dornemex.eas.eclite.model.XtMenu;

import java.util.List;

/**
 * The sub entries of a public account's bottom menu, over its button; an entry's view carries its
 * XtMenu as tag and goes to the given listener.
 */
public class MenuPopup extends PopupWindow {
    public MenuPopup(Activity activity, final View.OnClickListener listener, List<XtMenu> items) {
        super(new LinearLayout(activity), ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        LinearLayout list = (LinearLayout) getContentView();
        list.setOrientation(LinearLayout.VERTICAL);
        for (XtMenu item : items) {
            TextView entry = new TextView(activity);
            entry.setText(item.getName());
            entry.setTag(item);
            entry.setOnClickListener(v -> {
                dismiss();
                listener.onClick(v);
            });
            list.addView(entry);
        }
        setOutsideTouchable(true);
    }
}
