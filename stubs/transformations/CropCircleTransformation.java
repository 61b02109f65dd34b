package transformations;

import android.content.Context;

import com.bumptech.glide.load.resource.bitmap.CircleCrop;

/**
 * The image transformations' circle crop under the app build's name, handed on to Glide's
 * CircleCrop.
 */
public class CropCircleTransformation extends CircleCrop {
    public CropCircleTransformation(Context context) {
    }
}
