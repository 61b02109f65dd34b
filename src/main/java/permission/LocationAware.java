package permission;

/**
 * An operation that needs permissions of the device: the ones it asks for, and what it does when
 * they are refused (true where it handled the refusal itself).
 */
public interface LocationAware {
    String[] requestPermission();

    boolean handlePermissionDenied(String[] permissions);
}
