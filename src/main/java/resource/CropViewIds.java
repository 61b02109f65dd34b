package resource;

import com.ten.cyzj.R;

/**
 * Views of the crop screen.
 */
public class CropViewIds {
    public static final int ucrop = R.id.ucrop;
}
