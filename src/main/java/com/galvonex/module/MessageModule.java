package com.galvonex.module;

/**
 * The message (IM) module that a home-menu entry is given at start.
 */
public class MessageModule {
}
