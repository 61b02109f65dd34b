package attendevent;

/**
 * Tells the attendance home screen that its state changed: code 100 asks it to load the clock
 * state again (at once when the flag is set), 101 expands or collapses its map (the flag says
 * which).
 */
public class AttendStatusEvent {
    private final int code;
    private boolean flag;

    public AttendStatusEvent(int code) {
        this.code = code;
    }

    public AttendStatusEvent(int code, boolean flag) {
        this.code = code;
        this.flag = flag;
    }

    public void setRefresh(boolean refresh) {
        this.flag = refresh;
    }

    public int getCode() {
        return code;
    }

    public boolean getFlag() {
        return flag;
    }

    /** Code 100: whether the shift list is fetched again with retries (set by setRefresh). */
    public boolean isEnabled() {
        return flag;
    }
}
