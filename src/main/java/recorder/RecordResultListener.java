package recorder;

/**
 * Hears the outcome of a recording: the file kept (its path, length in seconds, format and size in
 * bytes), or why none was kept.
 */
public interface RecordResultListener {
    void onRecordComplete(String localId, long len, String format, long size);

    void onRecordError(String msg);
}
