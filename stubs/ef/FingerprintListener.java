package ef;

/**
 * Stand-in for the fingerprint library's identify listener, under the app build's name.
 */
public interface FingerprintListener {

    interface Callback {
        void onSucceeded();

        void onNotMatch(int availableTimes);

        void onFailed(boolean isDeviceLocked);

        void onStartFailed();
    }
}
