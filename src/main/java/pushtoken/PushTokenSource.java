package pushtoken;

import android.os.Build;

/**
 * Where the device's push token comes from: the vendor push service of the device's maker, else
 * the app's own long connection.
 */
public class PushTokenSource {

    public final String vendor;

    private PushTokenSource(String vendor) {
        this.vendor = vendor;
    }

    public static PushTokenSource create() {
        String maker = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER.toLowerCase();
        switch (maker) {
            case "oppo":
            case "oneplus":
            case "realme":
                return new PushTokenSource("heytap");
            default:
                return new PushTokenSource("self");
        }
    }
}
