package sk;

/**
 * Whether a module is using the microphone or camera now.
 */
public interface MediaService {

    boolean isUsingMedia();
}
