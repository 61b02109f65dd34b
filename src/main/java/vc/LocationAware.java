package vc;

/**
 * An operation that locates the device: the permissions it needs, and what it does when they are
 * answered (true when it handled the answer).
 */
public interface LocationAware {
    String[] requestPermission();

    boolean onPermissionResult(String[] permissions);
}
