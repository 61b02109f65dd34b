package util;

import android.content.Context;
import android.net.Uri;

import com.galvonex.utils.StoragePaths;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The file behind a content URI: a file: URI is its path; other content is copied into the app's
 * folder of that name.
 */
public class FileUtils2 {
    public static String getPathFromUri(Context context, Uri uri, String dirName) {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        File dir = new File(StoragePaths.getRootPath(), dirName);
        dir.mkdirs();
        File copy = new File(dir, uri.getLastPathSegment() == null ? "shared" : new File(uri.getLastPathSegment()).getName());
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(copy)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return copy.getAbsolutePath();
        } catch (Exception e) {
            return null;
        }
    }
}
