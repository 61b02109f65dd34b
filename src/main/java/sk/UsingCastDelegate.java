package sk;

/**
 * Whether screen casting is enabled and in use.
 */
public interface UsingCastDelegate {

    boolean isEnableCast();

    boolean isUsingCast();
}
