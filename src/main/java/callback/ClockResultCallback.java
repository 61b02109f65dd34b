package callback;

import com.galvonex.location.data.YZJLocation;

/**
 * The answer to a request for a new location fix for a clock-in.
 */
public interface ClockResultCallback {

    void onRelocationResult(boolean result, YZJLocation location, String msg);
}
