package app.drawable.transition;

/**
 * The transition with which a loaded image is put in place (see s0.ImageTarget).
 */
public interface ImageTransition<R> extends Transition<R> {
}
