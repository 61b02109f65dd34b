package speech;

/**
 * Stand-in for the voice library's speech synthesis types: what a synthesis tells its caller.
 */
public interface VoiceSynthesizer {

    interface SynthesizeListener {
        /** The file (by name, in the folder asked for) is written; play status 0 is success. */
        boolean onSynthesizeComplete(String name, int playstatus);

        boolean onSynthesizeError(int errorCode);
    }
}
