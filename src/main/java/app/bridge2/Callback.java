/*
 * Single-method callback that reports success or failure together with an untyped payload.
 */
package app.bridge2;

public interface Callback {
    void onCallback(boolean isSuccess,Object data);
}
