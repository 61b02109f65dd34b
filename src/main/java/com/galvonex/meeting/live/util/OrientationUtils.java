package com.galvonex.meeting.live.util;

import android.app.Activity;
import android.content.pm.ActivityInfo;

/**
 * The live room's orientations: a screen's requested orientation in degrees, and a video's
 * rotation (0 to 3, a quarter turn each) to and from degrees.
 */
public class OrientationUtils {

    public static int toDegrees(int requestedOrientation) {
        switch (requestedOrientation) {
            case ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE:
                return 90;
            case ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT:
                return 180;
            case ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE:
                return 270;
            default:
                return 0;
        }
    }

    public static int orientationToRotation(int requestedOrientation) {
        return toDegrees(requestedOrientation) / 90;
    }

    public static int rotationToDegree(int rotation) {
        return rotation * 90;
    }

    /** Lets the screen turn with the device again. */
    public static void resetOrientation(Activity activity) {
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
    }
}
