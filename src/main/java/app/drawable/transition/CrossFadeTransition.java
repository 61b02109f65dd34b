package app.drawable.transition;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;

/**
 * A Transition that cross fades between the given drawable and the current drawable if the current
 * drawable is not null. Otherwise delegates all animations to the given transition.
 *
 * @param <T> The type of {@link Drawable} that will be transitioned to.
 */
public class CrossFadeTransition<T extends Drawable> implements Transition<T> {
    private final Transition<T> transition;
    private final int duration;

    public CrossFadeTransition(Transition<T> transition, int duration) {
        this.transition = transition;
        this.duration = duration;
    }

    @Override
    public boolean transition(T current, TransitionView viewAdapter) {
        Drawable previous = viewAdapter.getCurrentDrawable();
        // A cross-fade needs a drawable already on the view; if it is null, the given transition
        // runs instead.
        if (previous != null) {
            TransitionDrawable transitionDrawable = new TransitionDrawable(new Drawable[] {previous, current });
            // Without this, the new drawable is drawn over the old one instead of replacing it as
            // it fades.
            transitionDrawable.setCrossFadeEnabled(true);
            transitionDrawable.startTransition(duration);
            viewAdapter.setDrawable(transitionDrawable);
            // Returns true only when this class put a TransitionDrawable on the view itself.
            return true;
        }
        transition.transition(current, viewAdapter);
        return false;
    }
}
