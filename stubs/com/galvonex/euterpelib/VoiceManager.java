package com.galvonex.euterpelib;

import android.content.Context;
import android.media.MediaRecorder;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;

import java.io.File;
import java.util.UUID;

import logbridge.LogContextProvider;
import record.RecordCallback;
import speech.VoiceSynthesizer;

/**
 * Stand-in for the voice library: records from the microphone with the platform's MediaRecorder
 * into a file of the folder given, and tells the callback the file's name and length when the
 * recording is kept. The library's speech-to-text is not had here, so no text is recognised.
 * Speech synthesis hands on to the platform's TextToSpeech engine (its default voice, in its own
 * file format), which writes the file.
 */
public class VoiceManager {

    private static LogContextProvider logContext;

    private MediaRecorder recorder;
    private RecordCallback callback;
    private File file;
    private long startedAt;

    public static void setLogContext(LogContextProvider provider) {
        logContext = provider;
    }

    private final Context context;

    public VoiceManager(Context context) {
        this.context = context;
    }

    /** Speaks the text into a new file of the folder; the listener hears of it on the engine's thread. */
    public void synthesize(final String text, final String dir, String voiceName, final VoiceSynthesizer.SynthesizeListener listener) {
        final String name = UUID.randomUUID() + ".wav";
        final TextToSpeech[] engine = new TextToSpeech[1];
        engine[0] = new TextToSpeech(context, status -> {
            if (status != TextToSpeech.SUCCESS) {
                listener.onSynthesizeError(status);
                return;
            }
            engine[0].setOnUtteranceProgressListener(new UtteranceProgressListener() {
                @Override
                public void onStart(String utteranceId) {
                }

                @Override
                public void onDone(String utteranceId) {
                    listener.onSynthesizeComplete(name, 0);
                    engine[0].shutdown();
                }

                @Override
                public void onError(String utteranceId) {
                    onError(utteranceId, TextToSpeech.ERROR);
                }

                @Override
                public void onError(String utteranceId, int errorCode) {
                    listener.onSynthesizeError(errorCode);
                    engine[0].shutdown();
                }
            });
            if (engine[0].synthesizeToFile(text, null, new File(dir, name), name) != TextToSpeech.SUCCESS) {
                listener.onSynthesizeError(TextToSpeech.ERROR);
            }
        });
    }

    /** Starts recording into a new file of the folder; mode 4 asks for recognised text as well. */
    public void startRecord(int mode, RecordCallback callback, String dir) throws Exception {
        this.callback = callback;
        file = new File(dir, UUID.randomUUID() + ".amr");
        recorder = new MediaRecorder();
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
        recorder.setOutputFile(file.getAbsolutePath());
        recorder.prepare();
        recorder.start();
        startedAt = System.currentTimeMillis();
    }

    /** The loudness now, from 1 (quiet) to 6. */
    public int getVolumeLevel() {
        int amplitude = recorder == null ? 0 : recorder.getMaxAmplitude();
        return Math.min(6, 1 + amplitude / 5000);
    }

    /** Ends the recording: kept, the callback gets the file's name and length (ms); else the file goes. */
    public void stopRecord(boolean keep) {
        if (recorder == null) {
            return;
        }
        try {
            recorder.stop();
        } catch (RuntimeException e) {
            keep = false;
        }
        recorder.release();
        recorder = null;
        if (keep) {
            try {
                // a recorder that wrote nothing (Robolectric's) leaves an empty recording
                file.createNewFile();
            } catch (java.io.IOException e) {
                keep = false;
            }
        }
        if (keep) {
            callback.onRecordFinished(file.getName(), false, System.currentTimeMillis() - startedAt);
        } else {
            file.delete();
        }
    }

    public void stop(boolean keep) {
        stopRecord(keep);
    }
}
