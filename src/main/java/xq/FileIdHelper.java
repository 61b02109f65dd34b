package xq;

public class FileIdHelper {

    /** The file id within a stored file's URL (its fileId parameter), or the text itself when it has none. */
    public static String getFileId(String url) {
        if (url == null) {
            return null;
        }
        int at = url.indexOf("fileId=");
        if (at < 0) {
            return url;
        }
        int end = url.indexOf('&', at);
        return url.substring(at + 7, end < 0 ? url.length() : end);
    }
}
