/*
 * A plain holder of five settings, filled through its setters and read back by LogManager.init for
 * the log's first line; each field starts as null or false until it is set.
 */
package logging;

/**
 * Who and where the log is written for: environment, device and user.
 */
public class LogConfig {

    /**
     * An unset string shows up as the text null in that first line, because LogManager joins the
     * values by string concatenation.
     */
    private String env;
    private boolean debug;
    private String deviceId;
    private String userId;
    private String openEid;

    public String getEnv() {
        return env;
    }

    public void setEnv(String env) {
        this.env = env;
    }

    public boolean isDebug() {
        return debug;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getOpenEid() {
        return openEid;
    }

    public void setOpenEid(String openEid) {
        this.openEid = openEid;
    }
}
