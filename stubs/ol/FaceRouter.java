package ol;

import android.app.Activity;
import android.content.Intent;

/**
 * Stand-in for the face module's router (its enrolment and recognition screens and the camera they
 * use can't be had here): it asks for them by action, for a result; no screen here answers.
 */
public class FaceRouter {

    public static void launchEnroll(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent("com.galvonex.face.ENROLL"), requestCode);
    }

    public static void launchRecognize(Activity activity, boolean leaderVisited, long timeout, String tip, int requestCode) {
        activity.startActivityForResult(new Intent("com.galvonex.face.RECOGNIZE")
                .putExtra("leaderVisited", leaderVisited).putExtra("timeout", timeout), requestCode);
    }
}
