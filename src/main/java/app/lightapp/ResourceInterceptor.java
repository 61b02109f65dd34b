package app.lightapp;

import android.net.Uri;
import android.webkit.MimeTypeMap;

import java.io.FilterInputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;

import org.apache.commons.io.IOUtils;

import app.miniapp.MiniAppPackage;
import config.MiniAppConstants;
import miniapp.MiniAppRouter;
import ziputil.ZipReader;

/**
 * Answers the pages and files of a mini app (miniapp://appId/path) from the app's package kept on
 * the device; null when the package or the file is not there.
 */
public class ResourceInterceptor {
    private static final ResourceInterceptor INSTANCE = new ResourceInterceptor();

    public static ResourceInterceptor getInstance() {
        return INSTANCE;
    }

    public <WRR> WRR intercept(String url, RequestAdapter<WRR> adapter) {
        if (url == null || !url.startsWith(MiniAppConstants.URL_PREFIX)) {
            return null;
        }
        Uri uri = Uri.parse(url);
        String path = uri.getPath() == null ? "" : uri.getPath().replaceFirst("^/", "");
        ZipReader reader = null;
        try {
            MiniAppPackage miniAppPackage = MiniAppRouter.createBuilder(uri.getAuthority(), url);
            if (!miniAppPackage.hasSourceFile()) {
                return null;
            }
            reader = new ZipReader(miniAppPackage.getSourceFile());
            ZipEntry entry = reader.getEntry(path);
            if (entry == null) {
                IOUtils.closeQuietly(reader);
                return null;
            }
            String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(path));
            final ZipReader opened = reader;
            // The package stays open while the page reads the file, and closes with its stream.
            return adapter.create(mimeType == null ? "application/octet-stream" : mimeType, "utf-8", new FilterInputStream(reader.openStream(entry)) {
                @Override
                public void close() throws IOException {
                    super.close();
                    opened.close();
                }
            });
        } catch (Exception e) {
            MiniAppLogger.logError("miniapp resource " + url + ": " + e);
            IOUtils.closeQuietly(reader);
            return null;
        }
    }
}
