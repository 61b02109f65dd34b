package com.dornemex.xuntong.lightapp.runtime.sa;

/**
 * Thrown by an operation that can't run the call as asked; the page gets its message as the error.
 */
public class IllegalArgumentException extends RuntimeException {
    public IllegalArgumentException(String message) {
        super(message);
    }
}
