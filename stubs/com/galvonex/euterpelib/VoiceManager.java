package com.galvonex.euterpelib;

import logbridge.LogContextProvider;

/**
 * Stand-in for the voice library (audio recording and playback on the device). Only the log
 * context that the app hands it is kept.
 */
public class VoiceManager {

    private static LogContextProvider logContext;

    public static void setLogContext(LogContextProvider provider) {
        logContext = provider;
    }
}
