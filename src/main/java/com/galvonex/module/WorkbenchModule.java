package com.galvonex.module;

/**
 * The workbench module that a home-menu entry is given at start.
 */
public class WorkbenchModule {
}
