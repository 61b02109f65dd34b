package com.melvenix.android.bizservice;

/**
 * Voice recording: what went wrong, and what hears the end of a recording.
 */
public interface IRecordService {

    enum ErrorType {
        RECORD_ERROR, PERMISSION_ERROR, OTHER_ERROR
    }

    interface RecordListener extends BaseBizService.BizListener {
        void onError(ErrorType type, String message, boolean success);

        /** The recording's file, length in seconds, format, size in bytes, outcome and longest length allowed. */
        void onRecordStop(String path, long duration, String format, long size, boolean success, int maxDuration);
    }
}
