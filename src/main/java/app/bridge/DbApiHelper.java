package app.bridge;

import java.util.List;
import java.util.Map;

/** The Flutter side's store API: the downloaded files of a name, an app's data, a file record kept. */
public class DbApiHelper {

    public interface DbApi {
        List<Map<String, String>> fetchFiles(String fileName);

        Map<Object, Object> getAppInfo(String appId);

        void saveFileInfo(String fileInfo);
    }
}
