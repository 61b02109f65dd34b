package app.drawable.transition;

import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * Runs a transition from what a view currently shows to a new resource.
 */
public interface Transition<R> {
    /**
     * Gives a transition access to the view and to the drawable it shows.
     */
    public interface TransitionView {
        public View getView();

        /**
         * May return null when nothing is shown; CrossFadeTransition then skips the cross-fade.
         */
        public Drawable getCurrentDrawable();

        /**
         * CrossFadeTransition passes a TransitionDrawable here.
         */
        public void setDrawable(Drawable drawable);
    }

    /**
     * Performs the transition to the given resource.
     *
     * @param current     The resource to transition to.
     * @param viewAdapter A {@link TransitionView} used to expose methods required to run animations.
     */
    public boolean transition(R current, TransitionView viewAdapter);
}
