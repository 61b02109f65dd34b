package com.galvonex.im;

import com.galvonex.imsdk.entity.ImMessageEntity;

import common.EventBus;
import logging.Logger;

/**
 * Hands messages to the IM side of the app: they are posted on the app's event bus, where the
 * open conversations take them.
 */
public class ImMessageSender {

    public static void sendDirectPush(ImMessageEntity message, String reason) {
        Logger.info("sampleapp-im", reason + ": " + message.msgId);
        EventBus.getInstance().post(message);
    }
}
