package app.bridge;

/** The Flutter side's resource API: the bytes of an app picture or file by name. */
public class FlutterResourceChannel {

    public interface ResourceApi {
        byte[] image(String name);

        byte[] file(String name);
    }
}
