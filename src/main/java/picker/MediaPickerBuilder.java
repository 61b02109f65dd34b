/*
 * Gathers the picker's options through chained setters starting from of(), then startForResult
 * packs them into an Intent for MediaPickerActivity and starts it with the caller's request code,
 * so the picked files come back in the calling activity's onActivityResult under that code.
 */
package picker;

import android.app.Activity;
import android.content.Intent;

import com.galvonex.mediapicker.MediaPickerActivity;

/**
 * Starts the media picker for a result: the picked files come back as "EXTRA_MEDIA_PICK_DATA" (a
 * list of BMediaFile) and whether the user asked for the originals as "EXTRA_OPEN_ORIGIN".
 * Mode 0 lists pictures, 1 pictures and videos, 2 videos.
 */
public class MediaPickerBuilder {
    private final Activity activity;
    /**
     * At most nine files unless set otherwise; ignored in single mode.
     */
    private int maxCount = 9;
    private boolean singleMode;
    /**
     * The default 0 lists pictures only.
     */
    private int mode;
    /**
     * Compression, the originals choice and editing are off until their setters turn them on.
     */
    private boolean needCompress;
    private boolean showOrigin;
    private boolean allowEdit;

    private MediaPickerBuilder(Activity activity) {
        this.activity = activity;
    }

    public static MediaPickerBuilder of(Activity activity) {
        return new MediaPickerBuilder(activity);
    }

    public MediaPickerBuilder setMaxCount(int maxCount) {
        this.maxCount = maxCount;
        return this;
    }

    public MediaPickerBuilder setSingleMode(boolean singleMode) {
        this.singleMode = singleMode;
        return this;
    }

    public MediaPickerBuilder setMode(int mode) {
        this.mode = mode;
        return this;
    }

    public MediaPickerBuilder setNeedCompress(boolean needCompress) {
        this.needCompress = needCompress;
        return this;
    }

    public MediaPickerBuilder setShowOrigin(boolean showOrigin) {
        this.showOrigin = showOrigin;
        return this;
    }

    public MediaPickerBuilder setAllowEdit(boolean allowEdit) {
        this.allowEdit = allowEdit;
        return this;
    }

    public void startForResult(int requestCode) {
        // Single mode forces a maximum of one file whatever setMaxCount gave: a maximum of 9 with
        // single mode sends 1.
        Intent intent = new Intent(activity, MediaPickerActivity.class)
                .putExtra(MediaPickerActivity.MAX_COUNT, singleMode ? 1 : maxCount)
                .putExtra(MediaPickerActivity.SINGLE_MODE, singleMode)
                .putExtra(MediaPickerActivity.MODE, mode)
                .putExtra(MediaPickerActivity.NEED_COMPRESS, needCompress)
                .putExtra(MediaPickerActivity.SHOW_ORIGIN, showOrigin)
                .putExtra(MediaPickerActivity.ALLOW_EDIT, allowEdit);
        activity.startActivityForResult(intent, requestCode);
    }
}
