package com.tencent.wcdb;

/**
 * Stand-in for WCDB's SQLException: a statement that the database refused.
 */
public class SQLException extends RuntimeException {
    public SQLException(String message) {
        super(message);
    }
}
