package com.galvonex.domain;

/**
 * A tag of the user's external friends, as the contacts screens list them.
 */
public class ExtFriendTagInfo {
}
