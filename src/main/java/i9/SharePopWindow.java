/*
 * Builds the popup entirely in code: a vertical, centred, dark translucent card that stacks an
 * image, a large white text and a grey source line. Callers fill it through setImageUrl,
 * setShareData and setFromText, then show it with showAtLocation. The other public methods pass
 * straight through to the PopupWindow. A tap anywhere on the card dismisses it.
 */
package i9;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.data.TopTextShareData;

/**
 * Full-window card of the workbench's top text over its image, with where it is from, for the user
 * to share as a picture; a tap closes it.
 */
public class SharePopWindow {
    private final Activity activity;
    private final PopupWindow window;
    private final ImageView imageView;
    private final TextView textView;
    private final TextView fromView;

    public SharePopWindow(Activity activity, int width, int height) {
        this.activity = activity;
        // The window's size comes only from the caller's width and height, and the card is laid
        // out inside it.
        window = new PopupWindow(width, height);
        LinearLayout card = new LinearLayout(activity);
        card.setOrientation(LinearLayout.VERTICAL);
        card.setGravity(Gravity.CENTER);
        // The colour is ARGB: alpha 0xEE (238 of 255, about 93% opaque) over dark grey.
        card.setBackgroundColor(0xEE222222);
        imageView = new ImageView(activity);
        // Lets the image keep its aspect ratio while it matches the card's width, so its height
        // follows the picture.
        imageView.setAdjustViewBounds(true);
        textView = new TextView(activity);
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(20);
        textView.setGravity(Gravity.CENTER);
        fromView = new TextView(activity);
        fromView.setTextColor(0xFFCCCCCC);
        fromView.setGravity(Gravity.CENTER);
        card.addView(imageView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        card.addView(textView);
        card.addView(fromView);
        card.setOnClickListener(v -> window.dismiss());
        window.setContentView(card);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // A focusable popup takes key events, so the back key closes it.
        window.setFocusable(true);
    }

    public void setClippingEnabled(boolean enabled) {
        window.setClippingEnabled(enabled);
    }

    public void setOnDismissListener(PopupWindow.OnDismissListener listener) {
        window.setOnDismissListener(listener);
    }

    public boolean isShowing() {
        return window.isShowing();
    }

    public void showAtLocation(View parent, int gravity, int x, int y) {
        window.showAtLocation(parent, gravity, x, y);
    }

    public void dismiss() {
        window.dismiss();
    }

    public void setImageUrl(String imageUrl) {
        // A null or empty URL clears the picture instead of starting a load, so a reused card
        // shows no stale image.
        if (TextUtils.isEmpty(imageUrl)) {
            imageView.setImageDrawable(null);
        } else {
            Glide.with(activity).load(imageUrl).into(imageView);
        }
    }

    public void setShareData(TopTextShareData data) {
        // Each string in data.text becomes its own line, and a null list gives empty text. For
        // example, ["a", "b"] shows as "a" above "b".
        textView.setText(data.text == null ? "" : TextUtils.join("\n", data.text));
    }

    public void setFromText(String fromText) {
        fromView.setText(fromText);
    }
}
