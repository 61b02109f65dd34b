package effect;

/**
 * Stand-in for the meeting RTC SDK's video effect controller (the engine that applies beauty and
 * frame rate to the camera cannot be had here): it keeps what it is given and renders nothing.
 */
public class EffectController {
    private boolean beautyEnabled;
    private BeautyParams beautyParams;
    private int frameRate = 15;

    public boolean isBeautyEnabled() {
        return beautyEnabled;
    }

    public BeautyParams getBeautyParams() {
        return beautyParams;
    }

    public void updateBeauty(boolean enabled, BeautyParams params) {
        beautyEnabled = enabled;
        beautyParams = params;
    }

    public int getFrameRate() {
        return frameRate;
    }

    public void setFrameRate(int frameRate) {
        this.frameRate = frameRate;
    }
}
