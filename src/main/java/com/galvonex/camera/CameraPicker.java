package com.galvonex.camera;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

/**
 * Takes a picture with the device's camera app into the given file, answered under the request
 * code.
 */
public class CameraPicker {

    public static void start(Activity activity, String outputPath, boolean frontCamera, int quality, int requestCode) {
        File output = new File(outputPath);
        output.getParentFile().mkdirs();
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(output));
        if (frontCamera) {
            intent.putExtra("android.intent.extras.CAMERA_FACING", 1);
        }
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Records a video with the device's camera app, answered under the request code; the answer
     * names the video as the chat reads it (intent_local_path_of_video, its size and length).
     */
    public static void startVideo(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(MediaStore.ACTION_VIDEO_CAPTURE)
                .putExtra(MediaStore.EXTRA_DURATION_LIMIT, 60), requestCode);
    }
}
