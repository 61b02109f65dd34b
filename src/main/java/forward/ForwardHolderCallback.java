package forward;

/** Hears that a forward preview asks to show its whole content. */
public interface ForwardHolderCallback {
    void onExpand();
}
