package logs;

import android.content.Context;

import java.io.File;

/**
 * Where the log files are written: "log/" in the app's files, and the same on external storage.
 * Both paths end with "/"; under each, every process has its own directory.
 */
public class FilePaths {

    public static String getLogDir(Context context) {
        return new File(context.getFilesDir(), "log").getPath() + "/";
    }

    public static String getExternalLogDir(Context context) {
        File external = context.getExternalFilesDir(null);
        return new File(external == null ? context.getFilesDir() : external, "log").getPath() + "/";
    }
}
