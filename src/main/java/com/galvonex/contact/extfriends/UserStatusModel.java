package com.galvonex.contact.extfriends;

/**
 * The user's settings as the server holds them.
 */
public class UserStatusModel {
    private boolean extGroupNeedAgree;

    public boolean isExtGroupNeedAgree() {
        return extGroupNeedAgree;
    }
}
