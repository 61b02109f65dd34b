package com.galvonex.web.ui;

/**
 * Marks a screen as a web container (see ParamOperationBase).
 */
public interface Operation {
    boolean isWebContainer();
}
