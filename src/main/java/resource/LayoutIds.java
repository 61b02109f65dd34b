package resource;

import com.ten.cyzj.R;

/**
 * Layouts of the crop screen.
 */
public class LayoutIds {
    public static final int image_crop_activity = R.layout.image_crop_activity;
}
