package meetingsdk;

import android.content.Context;

/**
 * Stand-in for the meeting RTC SDK's manager (a closed audio/video engine that cannot be had
 * here): it holds the context it is initialised with and renders or captures nothing.
 */
public class MeetingSdkManager {

    private static final MeetingSdkManager INSTANCE = new MeetingSdkManager();

    private Context context;

    public static MeetingSdkManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        this.context = context;
    }
}
