package effect;

/**
 * Stand-in for the meeting RTC SDK's beauty parameters (the SDK's video effects cannot be had
 * here): a mode and three strengths from 0 to 1.
 */
public class BeautyParams {
    private final int mode;
    private final float lightening;
    private final float smoothness;
    private final float redness;

    public BeautyParams(int mode, float lightening, float smoothness, float redness) {
        this.mode = mode;
        this.lightening = lightening;
        this.smoothness = smoothness;
        this.redness = redness;
    }

    public int getMode() {
        return mode;
    }

    public float getLightening() {
        return lightening;
    }

    public float getSmoothness() {
        return smoothness;
    }

    public float getRedness() {
        return redness;
    }
}
