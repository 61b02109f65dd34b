package res;

import com.ten.cyzj.R;

/**
 * Animations of the file manager's screens: the screen below holds while this one slides out.
 */
public final class AnimRes {
    public static final int hold = R.anim.hold;
    public static final int out_anim = R.anim.out_anim;
}
