/*
 * Runs a crop screen over an image using the uCrop gesture view. onCreate reads the input and
 * output URIs, the target aspect ratio and the maximum output size from the launch intent, then
 * loads the image into the view with those limits. The Done button crops and saves a JPEG
 * asynchronously. Its callback sends either a crop result or an error result back through
 * setResult and closes the screen. Cancel returns RESULT_CANCELED, and Reset puts the image back
 * to its starting position.
 */
package com.galvonex.func.imge;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.yalantis.ucrop.callback.BitmapCropCallback;
import com.yalantis.ucrop.view.GestureCropImageView;
import com.yalantis.ucrop.view.UCropView;

import cropping.ActivityResult;
import cropping.OutputFormat;

import resource.ColorIds;
import resource.CropViewIds;
import resource.LayoutIds;

public class IMGCropActivity extends AppCompatActivity {
    /**
     * Stays null when either URI is missing, and the button handlers check for null, so they then
     * do nothing; it is also non-null but only partly configured when a later setup call throws.
     */
    private GestureCropImageView cropImageView;
    private Uri                  inputUri;
    private Uri                  outputUri;
    /**
     * Defaults to 1F, a square crop, when the extra is absent.
     */
    private float                cropAspectRatio;
    /**
     * Height and width cap the saved bitmap, and each defaults to 640 when its extra is absent.
     */
    private int                  imageHeight;
    private int                  imageWidth;

    private void initCropView() {
        setupCropImage((UCropView) findViewById(CropViewIds.ucrop));
    }


    private void applyNavigationBarColor() {
        // setNavigationBarColor exists only from API 21, so older devices keep the default bar
        // color.
        if (Build.VERSION.SDK_INT >= 21)
            getWindow().setNavigationBarColor(ContextCompat.getColor(this, ColorIds.black));
    }

    /**
     * With a null intent every field keeps its Java default: both URIs null, ratio 0 and sizes 0,
     * so setupCropImage skips loading.
     */
    private void readIntentExtras() {
        Intent intent = getIntent();
        if (intent != null) {
            inputUri = intent.getParcelableExtra("com.galvonex.func.imageedit.InputUri");
            outputUri = intent.getParcelableExtra("com.galvonex.func.imageedit.OutputUri");
            cropAspectRatio = intent.getFloatExtra("com.galvonex.func.imageedit.CropAspectRatio", 1F);
            imageHeight = intent.getIntExtra("com.galvonex.func.imageedit.ImageHeight", 640);
            imageWidth = intent.getIntExtra("com.galvonex.func.imageedit.ImageWidth", 640);
        }
    }

    /**
     * Reads the fields set by readIntentExtras, so it must run after it. Any exception is printed
     * and swallowed, and the screen stays open with no image loaded.
     */
    private void setupCropImage(UCropView cropView) {
        if (inputUri != null && outputUri != null) {
            try {
                cropImageView = cropView.getCropImageView();
                cropImageView.setImageUri(inputUri, outputUri);
                cropImageView.setMaxResultImageSizeX(imageWidth);
                cropImageView.setMaxResultImageSizeY(imageHeight);
                cropImageView.setTargetAspectRatio(cropAspectRatio);
            }catch (Exception e){
                e.printStackTrace();
            }

        }
    }

    /**
     * Throwable is Serializable, so it travels in the Intent as a Serializable extra; code 96
     * marks the error case.
     */
    protected ActivityResult createErrorResult(Throwable t) {
        Intent data = new Intent().putExtra("com.galvonex.func.imageedit.Error", t);
        return new ActivityResult(96, data);
    }

    /**
     * Sends back the saved URI, the ratio and the crop rectangle's offset and size as reported by
     * uCrop; code 97 marks a successful crop.
     */
    protected ActivityResult createCropResult(Uri uri, float cropAspectRatio, int offsetX, int offsetY, int imageWidth, int imageHeight) {
        Intent data = new Intent().putExtra("com.galvonex.func.imageedit.OutputUri", uri)
                .putExtra("com.galvonex.func.imageedit.CropAspectRatio", cropAspectRatio)
                .putExtra("com.galvonex.func.imageedit.ImageWidth", imageWidth)
                .putExtra("com.galvonex.func.imageedit.ImageHeight", imageHeight)
                .putExtra("com.galvonex.func.imageedit.OffsetX", offsetX)
                .putExtra("com.galvonex.func.imageedit.OffsetY", offsetY);
        return new ActivityResult(97, data);
    }

    /**
     * Success and failure both finish with RESULT_OK, so the caller has to read the
     * ActivityResult's code (96 or 97) under the OutputData key to tell them apart.
     */
    void finishWithResult(ActivityResult result) {
        Intent data = new Intent();
        data.putExtra("com.galvonex.func.imageedit.OutputData", result);
        setResult(Activity.RESULT_OK, data);
        finish();
    }


    public void onClipCancel(View v) {
        setResult(Activity.RESULT_CANCELED);
        finish();
    }

    public void onClipDone(View view) {
        if (cropImageView != null) {
            // Saves as JPEG at quality 90. The callback arrives later, and the ratio reported is
            // the view's target ratio read at that moment.
            cropImageView.cropAndSaveImage(OutputFormat.JPEG, 90, new BitmapCropCallback() {
                @Override
                public void onBitmapCropped(@NonNull Uri uri, int offsetX, int offsetY, int imageWidth, int imageHeight) {
                    finishWithResult(createCropResult(uri, cropImageView.getTargetAspectRatio(), offsetX, offsetY, imageWidth, imageHeight));
                }

                @Override
                public void onCropFailure(@NonNull Throwable t) {
                    finishWithResult(createErrorResult(t));
                }
            });
        }
    }

    /**
     * An identity matrix drops all zoom, pan and rotation. Wrapping the crop bounds with false (no
     * animation) then scales the image back to fill the crop frame at once.
     */
    public void onClipReset(View menuItemId) {
        if (cropImageView != null) {
            cropImageView.setImageMatrix(new Matrix());
            cropImageView.setImageToWrapCropBounds(false);
        }
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A window feature has to be requested before setContentView, or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(LayoutIds.image_crop_activity);
        // Extras are read before initCropView because setupCropImage relies on them.
        readIntentExtras();
        applyNavigationBarColor();
        initCropView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
