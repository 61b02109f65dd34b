package popup;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ten.cyzj.R;

/**
 * The popup over a chat's bottom bar that points to the group apps.
 */
public class AppMenuPopup extends PopupWindow {
    public AppMenuPopup(Activity activity) {
        super(new TextView(activity), ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        ((TextView) getContentView()).setText(R.string.sessison_func_add_light_app);
        setOutsideTouchable(true);
    }
}
