/*
 * Turns one camera or album pick into a File for a listener. pick installs a callback on the
 * MediaPicker and opens its dialog, and the host activity must route its onActivityResult through
 * this class so the picker receives its result. The first URI then goes through toFile, and the
 * listener hears only of a file that could be made.
 */
package com.galvonex.utils.helper;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

import picker.MediaPicker;

/**
 * Picks one picture, from the camera or the album (MediaPicker's dialog), as a file.
 */
public class PhotoPicker {

    public interface OnPickListener {
        void onPicked(File file);
    }

    private final Activity activity;
    private final MediaPicker mediaPicker;

    public PhotoPicker(Activity activity) {
        this.activity = activity;
        this.mediaPicker = new MediaPicker(activity);
    }

    public void pick(final OnPickListener listener) {
        mediaPicker.setCallback(new MediaPicker.Callback() {
            @Override
            public void onFinish(boolean isCancel) {
            }

            @Override
            public void onUris(List<Uri> uris) {
                // Only the first URI is used when several come back, and an empty list reaches the
                // listener not at all.
                if (!uris.isEmpty()) {
                    File file = toFile(uris.get(0));
                    if (file != null) {
                        listener.onPicked(file);
                    }
                }
            }

            @Override
            public void onVideoPermissionDenied() {
            }
        }).showCameraAlbumDialog(false, false);
    }

    /** True where the result was the picker's. */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return mediaPicker.onActivityResult(requestCode, resultCode, data);
    }

    /** The picture as a file: itself, or a copy in the cache of what the content URI holds. */
    private File toFile(Uri uri) {
        if ("file".equals(uri.getScheme())) {
            return new File(uri.getPath());
        }
        // Each content pick becomes a new cache file named photo_<current millis>.jpg.
        File file = new File(activity.getCacheDir(), "photo_" + System.currentTimeMillis() + ".jpg");
        // A null stream from the resolver fails on the first read and lands in the catch, as any
        // IOException does, so toFile returns null and no listener is called.
        try (InputStream in = activity.getContentResolver().openInputStream(uri); OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return file;
        } catch (IOException | NullPointerException e) {
            return null;
        }
    }
}
