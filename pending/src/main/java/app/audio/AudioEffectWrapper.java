/*
 * Adapts an Agora audio effect manager to the EffectPlayer contract by forwarding each call and
 * returning the manager's int result unchanged.
 */
package app.audio;

import io.agora.rtc.IAudioEffectManager;

import app.media.EffectPlayer;

public class AudioEffectWrapper implements EffectPlayer {

    private IAudioEffectManager effectManager;

    public AudioEffectWrapper(IAudioEffectManager manager) {
        this.effectManager = manager;
    }

    @Override
    public int playEffect(int soundId, String filePath) {
        // Fixed settings: loop count -1 repeats without end, pitch 1 and pan 0 leave the sound
        // unaltered and centred, gain 100, and false keeps it local.
        return effectManager.playEffect(soundId, filePath, -1, 1, 0, 100, false);
    }

    @Override
    public int preloadEffect(int soundId, String filePath) {
        return effectManager.preloadEffect(soundId, filePath);
    }

    @Override
    public int stopAllEffects() {
        return effectManager.stopAllEffects();
    }
}
