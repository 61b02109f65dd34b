package lc;

/**
 * Tells a web page how far down, in dp, its content has to start.
 */
public interface PaddingCallback {

    float getPaddingTop();
}
