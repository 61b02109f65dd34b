package com.galvonex.delegate;

import com.melvenix.android.domain.PushMessage;

/**
 * Handles a push notification message: parsing it and acting on a tap; true when it took it.
 */
public interface IPushDelegate {

    boolean actionPush(PushMessage pushMessage);

    boolean parsePush(PushMessage pushMessage);
}
