package com.galvonex.request;

/**
 * Marks a data class that Gson fills from the server's JSON (its field names are kept as they are).
 */
public interface IProguardKeeper {
}
