package portalview;

import android.view.animation.Animation;
import android.view.animation.RotateAnimation;

/**
 * The portal title's arrow turns down while the portal menu shows and back when it closes.
 */
public class ArrowAnimations {
    public static Animation createShowAnimation() {
        return rotate(0, 180);
    }

    public static Animation createDismissAnimation() {
        return rotate(180, 0);
    }

    private static Animation rotate(float from, float to) {
        RotateAnimation animation = new RotateAnimation(from, to, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(200);
        animation.setFillAfter(true);
        return animation;
    }
}
