package com.galvonex.ui.activity.focuspush.data;

/**
 * The focus-push setting as the server answers it: on/off state with its time, or the chosen
 * attribute (type and value).
 */
public class BaseFocusPushInfo {
    private String type;
    private String value;
    private String state;
    private long time;

    public void setType(String type) {
        this.type = type;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getState() {
        return state;
    }

    public long getTime() {
        return time;
    }
}
