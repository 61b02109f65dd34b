package app.drawable.transition;

import android.view.View;
import android.view.animation.Animation;

/**
 * Plays an animation on the view that shows the new resource; the resource itself is set by the
 * caller as usual.
 */
public class AnimationTransition<R> implements Transition<R> {

    /** Makes a new Animation for each transition. */
    public interface AnimationBuilder {
        Animation build();
    }

    private final AnimationBuilder animationBuilder;

    public AnimationTransition(AnimationBuilder animationBuilder) {
        this.animationBuilder = animationBuilder;
    }

    @Override
    public boolean transition(R current, TransitionView viewAdapter) {
        View view = viewAdapter.getView();
        if (view != null) {
            view.clearAnimation();
            view.startAnimation(animationBuilder.build());
        }
        return false;
    }
}
