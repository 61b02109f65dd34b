package transformations;

import android.content.Context;

import com.bumptech.glide.load.resource.bitmap.FitCenter;

/**
 * The image transformations' fit-centre under the app build's name, handed on to Glide's FitCenter.
 */
public class FitCenterTransformation extends FitCenter {
    public FitCenterTransformation(Context context) {
    }
}
