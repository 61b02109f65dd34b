package com.galvonex.ui.activity;

/**
 * The app sort screen of older systems: the same screen.
 */
public class ChatAppSortActivityCompat extends ChatAppSortActivity {
}
