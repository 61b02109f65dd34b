/*
 * Shows one inflated layout as an overlay window and takes it away again. The Builder collects the
 * context, the layout, the gravity, the width and the outside-touch choice. build() inflates the
 * layout once and fixes the window parameters, so later Builder changes don't reach a popup that
 * is already built. The overlay window type requires the permission to draw over other apps.
 */
package floatwindow;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

/**
 * A window over other apps holding one layout, shown until dismissed.
 */
public class RecognitionPopup {

    private final WindowManager windowManager;
    private final View contentView;
    private final WindowManager.LayoutParams params;
    /**
     * Tracks whether contentView is attached to the window manager, so repeated show or dismiss
     * calls do nothing instead of adding the view twice or removing a detached view.
     */
    private boolean shown;

    private RecognitionPopup(Builder builder) {
        windowManager = (WindowManager) builder.context.getSystemService(Context.WINDOW_SERVICE);
        // The layout is inflated with no parent, so its root's XML layout attributes are not
        // applied; the window's size comes from params.
        contentView = LayoutInflater.from(builder.context).inflate(builder.layoutId, null);
        // Height always wraps the content, and width is the Builder's value. FLAG_NOT_FOCUSABLE is
        // set either way, so the popup never takes key focus and typing stays with the window
        // underneath.
        params = new WindowManager.LayoutParams(builder.width, WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                builder.outsideTouchable ? WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                        : WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);
        // Stays 0 when setGravity was never called.
        params.gravity = builder.gravity;
    }

    public View getContentView() {
        return contentView;
    }

    public void show() {
        if (!shown) {
            windowManager.addView(contentView, params);
            shown = true;
        }
    }

    public void dismiss() {
        if (shown) {
            windowManager.removeView(contentView);
            shown = false;
        }
    }

    public static class Builder {
        private final Context context;
        private final int layoutId;
        private int gravity;
        /**
         * By default the popup spans the full width of the screen.
         */
        private int width = WindowManager.LayoutParams.MATCH_PARENT;
        private boolean outsideTouchable;

        public Builder(Context context, int layoutId) {
            this.context = context;
            this.layoutId = layoutId;
        }

        public Builder setGravity(int gravity) {
            this.gravity = gravity;
            return this;
        }

        public Builder setWidth(int width) {
            this.width = width;
            return this;
        }

        public Builder setOutsideTouchable(boolean outsideTouchable) {
            this.outsideTouchable = outsideTouchable;
            return this;
        }

        public RecognitionPopup build() {
            return new RecognitionPopup(this);
        }
    }
}
