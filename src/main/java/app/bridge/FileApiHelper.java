package app.bridge;

/** The Flutter side's file API: whether a path is a usable file, and the app's folders by key. */
public class FileApiHelper {

    public interface FileApi {
        Boolean isFileAvailable(String path);

        String getString(String key);
    }
}
