package com.melvenix.android.domain;

/**
 * A push notification message as the push delegates receive it.
 */
public class PushMessage {
}
