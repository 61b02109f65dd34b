/*
 * Tracks one mirroring session for the cast screen. When mirroring starts, it tells
 * CastStatusManager and registers a CastScreenReceiver for the projection broadcast. When
 * mirroring stops or fails, it reports the stop, shows a disconnect toast and unregisters that
 * receiver. The mirroring flag pairs each register with exactly one unregister, so repeated start
 * callbacks don't register twice and a stop without a start doesn't unregister.
 */
package com.galvonex.cast;

import android.content.Context;
import android.content.IntentFilter;

import common.ToastUtils;

import castkit.CastStatusManager;
import castkit.Strings;

import com.hpplay.sdk.source.browse.api.LelinkServiceInfo;
import com.galvonex.cast.connected.CastScreenReceiver;
import com.galvonex.hpplay.listener.OnMirrorListener;
import com.galvonex.hpplay.listener.SimpleMirrorListener;

public final class NormalMirrorListener extends SimpleMirrorListener {

    private Context context;

    private CastScreenReceiver receiver;

    private IntentFilter intentFilter;

    /**
     * True only while the receiver is registered with context; both onMirrorStart and
     * releaseReceiver read and flip it.
     */
    private boolean mirroring = false;


    public NormalMirrorListener(Context context) {
        this.context = context;
        receiver = new CastScreenReceiver();
        intentFilter = CastScreenReceiver.createIntentFilter();
    }

    /**
     * Shared by stop and error. The status manager is told of the stop even when no session was
     * tracked, but the toast and unregister happen only after a matching start.
     */
    private void releaseReceiver(){
        CastStatusManager.getInstance().onMirrorStop();
        if (mirroring) {
            ToastUtils.show(context,Strings.cast_disconnect_resume_notify);
            context.unregisterReceiver(receiver);
            mirroring = false;
        }
    }

    @Override
    public void onMirrorError(OnMirrorListener.ErrorInfo errorInfo) {
        super.onMirrorError(errorInfo);
        releaseReceiver();
    }

    @Override
    public void onMirrorStart(LelinkServiceInfo lelinkServiceInfo) {
        super.onMirrorStart(lelinkServiceInfo);
        CastStatusManager.getInstance().onMirrorStart();
        // Android throws on unregistering a receiver that isn't registered, so the registration is
        // recorded here for releaseReceiver to check.
        if (!mirroring) {
            context.registerReceiver(receiver, intentFilter);
            mirroring = true;
        }
    }

    @Override
    public void onMirrorStop(LelinkServiceInfo lelinkServiceInfo, OnMirrorListener.StopInfo stopInfo) {
        super.onMirrorStop(lelinkServiceInfo, stopInfo);
        releaseReceiver();
    }
}
