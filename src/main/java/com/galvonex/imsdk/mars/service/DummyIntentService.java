/*
 * Relays each intent it receives as a broadcast with a fixed try-connect action, copying the
 * incoming intent's extras when one is given; it does no other work.
 */
package com.galvonex.imsdk.mars.service;

import android.app.IntentService;
import android.content.Intent;
import androidx.annotation.Nullable;

public class DummyIntentService extends IntentService {
    public DummyIntentService() {
        super("DummyIntentService");
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        Intent broadcast = new Intent("com.galvonex.imsdk.mars.service.DummyIntentService.please_try_connect_im");
        if (intent != null) {
            broadcast.putExtras(intent);
        }
        sendBroadcast(broadcast);
    }
}
