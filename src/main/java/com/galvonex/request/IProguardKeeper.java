package com.galvonex.request;

/**
 * Marks a class whose fields are read from the server's JSON by name, so a shrinker must keep them.
 */
public interface IProguardKeeper {
}
