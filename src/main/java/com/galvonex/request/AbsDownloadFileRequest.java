package com.galvonex.request;

import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.Request;
import com.melvenix.android.domain.KdFileInfo;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

/**
 * A GET of a file's bytes into the file that getFilePath names, telling its callback the progress
 * in percent, then success (with the save-info path the request was made with) or failure.
 */
public abstract class AbsDownloadFileRequest extends Request<String> {

    /** What a download tells; onSuccess and onFail come on the main thread. */
    public interface DownloadCallback {
        void onSuccess(String saveInfoPath);

        void onProgress(int percent);

        void onFail();
    }

    private final KdFileInfo downloadFileInfo;
    private final DownloadCallback callback;

    public AbsDownloadFileRequest(String url, final String saveInfoPath, KdFileInfo downloadFileInfo, final DownloadCallback callback) {
        super(0, url, new Response.Listener<String>() {
            @Override
            protected void onSuccess(String result) {
                callback.onSuccess(saveInfoPath);
            }

            @Override
            protected void onFail(NetworkException exception) {
                callback.onFail();
            }
        });
        this.downloadFileInfo = downloadFileInfo;
        this.callback = callback;
    }

    public KdFileInfo getDownloadFileInfo() {
        return downloadFileInfo;
    }

    /** The file that the bytes go to; null for none, which fails the download. */
    public abstract String getFilePath();

    @Override
    public String readBody(okhttp3.ResponseBody body) throws IOException, NetworkException {
        writeFile(body, getFilePath(), body.contentLength(), callback, () -> false);
        return getFilePath();
    }

    /**
     * Writes the reply's bytes into the file at the path (its folder made when missing), telling
     * the callback, when there is one, each new percent of the total; stopped stops it.
     */
    static void writeFile(okhttp3.ResponseBody body, String path, long total, DownloadCallback callback, BooleanSupplier stopped) throws IOException, NetworkException {
        okhttp3.MediaType type = body.contentType();
        // The server answers a file it can't give with its JSON reply instead of the bytes.
        if (path == null || (type != null && "json".equals(type.subtype()))) {
            throw new NetworkException(-1, path == null ? "no file path" : body.string(), null);
        }
        File file = new File(path);
        file.getParentFile().mkdirs();
        long done = 0;
        int reported = -1;
        byte[] buffer = new byte[8192];
        try (InputStream in = body.byteStream(); OutputStream out = Files.newOutputStream(file.toPath())) {
            for (int n; (n = in.read(buffer)) != -1; ) {
                if (stopped.getAsBoolean()) {
                    throw new IOException("download stopped");
                }
                out.write(buffer, 0, n);
                done += n;
                int percent = total > 0 ? (int) (done * 100 / total) : 0;
                if (percent != reported && callback != null) {
                    reported = percent;
                    callback.onProgress(percent);
                }
            }
        }
    }

    @Override
    protected String parse(String result) throws ParseException {
        return result;
    }
}
