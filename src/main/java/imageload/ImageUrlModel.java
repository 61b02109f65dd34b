package imageload;

import com.bumptech.glide.load.model.GlideUrl;

/**
 * An image URL loaded with its own request headers.
 */
public class ImageUrlModel extends GlideUrl {
    public ImageUrlModel(String url, Headers headers) {
        super(url, headers);
    }
}
