/*
 * Checks one record cycle of the RecordService singleton through its listener. The test creates an
 * output file, starts and stops a recording, then stops again with nothing running. Events are
 * collected in order as arrays, so index 0 is the stop event and index 1 is the error.
 */
package com.melvenix.android.bizservice.service;

import android.os.Looper;

import com.melvenix.android.bizservice.IRecordService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RecordServiceTest {

    /**
     * Each entry keeps only the fields the assertions read.
     */
    private final List<Object[]> heard = new ArrayList<>();
    private final IRecordService.RecordListener listener = new IRecordService.RecordListener() {
        @Override
        public void onError(IRecordService.ErrorType type, String message, boolean success) {
            // An error entry holds the type and the message.
            heard.add(new Object[]{type, message});
        }

        @Override
        public void onRecordStop(String path, long duration, String format, long size, boolean success, int maxDuration) {
            // A stop entry holds path, duration, format and success; size and maxDuration are not
            // kept.
            heard.add(new Object[]{path, duration, format, success});
        }
    };

    /** A recording ends in an AMR file with its length; a stop with none started is an error. */
    @Test
    public void recordsToAnAmrFile() {
        RecordService service = RecordService.getInstance();
        service.addListener(listener);
        service.createOutputFile("memo");
        // Starting at 1_000 and stopping at 4_000 is a difference of 3_000, which the stop event
        // reports as duration 3L.
        service.startRecording(1_000);
        service.stopRecording(true, 4_000);
        // With no recording running, this stop must produce an OTHER_ERROR rather than a second
        // stop event.
        service.stopRecording(true, 5_000);
        // Idling delivers listener calls posted to the main looper before heard is read.
        shadowOf(Looper.getMainLooper()).idle();

        // The file named by createOutputFile("memo") sits in a record folder with the .amr
        // extension.
        assertTrue(((String) heard.get(0)[0]).endsWith("/record/memo.amr"));
        assertEquals(3L, heard.get(0)[1]);
        assertEquals("amr", heard.get(0)[2]);
        assertEquals(IRecordService.ErrorType.OTHER_ERROR, heard.get(1)[0]);
        assertEquals("No recording was started", heard.get(1)[1]);
    }
}
