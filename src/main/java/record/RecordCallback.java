package record;

/**
 * Hears a voice recording: the text recognized so far, then the file and its length.
 */
public interface RecordCallback {
    void onText(String text);

    void onRecordFinished(String filePath, boolean isUsetText, long timeLen);
}
