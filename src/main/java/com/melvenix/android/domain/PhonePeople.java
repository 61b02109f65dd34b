package com.melvenix.android.domain;

/**
 * A person of the phone's own address book.
 */
public class PhonePeople {
}
