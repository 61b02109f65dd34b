package com.yalantis.ucrop.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.widget.ImageView;

import com.yalantis.ucrop.callback.BitmapCropCallback;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stand-in for uCrop's crop image view (the library is not served by the registries): it shows the
 * source picture (file:// or content://, read through the ContentResolver) and crops the largest
 * centred rectangle of the target aspect ratio, scaled down to the maximum result size, into the
 * output Uri. There are no gestures: the picture is not zoomed, moved or turned.
 */
public class GestureCropImageView extends ImageView {
    private Bitmap source;
    private Exception loadError;
    private Uri outputUri;
    private float targetAspectRatio;
    private int maxResultImageSizeX;
    private int maxResultImageSizeY;

    public GestureCropImageView(Context context) {
        super(context);
        setScaleType(ScaleType.CENTER_CROP);
    }

    /** Reads the picture to crop; the crop is written to outputUri. */
    public void setImageUri(Uri inputUri, Uri outputUri) throws Exception {
        this.outputUri = outputUri;
        try (InputStream in = getContext().getContentResolver().openInputStream(inputUri)) {
            source = in == null ? null : BitmapFactory.decodeStream(in);
            if (source == null) throw new IOException("Cannot read a picture from " + inputUri);
            setImageBitmap(source);
        } catch (Exception e) {
            loadError = e;
            throw e;
        }
    }

    public void setMaxResultImageSizeX(int maxResultImageSizeX) {
        this.maxResultImageSizeX = maxResultImageSizeX;
    }

    public void setMaxResultImageSizeY(int maxResultImageSizeY) {
        this.maxResultImageSizeY = maxResultImageSizeY;
    }

    public void setTargetAspectRatio(float targetAspectRatio) {
        this.targetAspectRatio = targetAspectRatio;
    }

    public float getTargetAspectRatio() {
        return targetAspectRatio;
    }

    /** Puts the picture back over the whole crop area, undoing a matrix set from outside. */
    public void setImageToWrapCropBounds(boolean animate) {
        setScaleType(ScaleType.CENTER_CROP);
    }

    /** Crops, writes the crop in the format and quality given and tells the callback. */
    public void cropAndSaveImage(Bitmap.CompressFormat format, int quality, BitmapCropCallback callback) {
        try {
            if (source == null) throw loadError != null ? loadError : new IllegalStateException("No picture to crop");
            int width = source.getWidth(), height = source.getHeight();
            int cropWidth = width, cropHeight = height;
            if (width > height * targetAspectRatio) cropWidth = Math.round(height * targetAspectRatio);
            else cropHeight = Math.round(width / targetAspectRatio);
            int offsetX = (width - cropWidth) / 2, offsetY = (height - cropHeight) / 2;
            float scale = Math.min(1f, Math.min((float) maxResultImageSizeX / cropWidth, (float) maxResultImageSizeY / cropHeight));
            int resultWidth = Math.round(cropWidth * scale), resultHeight = Math.round(cropHeight * scale);
            Bitmap crop = Bitmap.createBitmap(source, offsetX, offsetY, cropWidth, cropHeight);
            Bitmap result = Bitmap.createScaledBitmap(crop, resultWidth, resultHeight, true);
            try (OutputStream out = getContext().getContentResolver().openOutputStream(outputUri)) {
                if (out == null || !result.compress(format, quality, out)) throw new IOException("Cannot write the crop to " + outputUri);
            }
            callback.onBitmapCropped(outputUri, offsetX, offsetY, resultWidth, resultHeight);
        } catch (Exception e) {
            callback.onCropFailure(e);
        }
    }
}
