package com.galvonex.module;

import nativemodule.NativeModule;

/**
 * Makes the native module that the home menu entries share.
 */
public class YzjNativeModuleProvider {

    public NativeModule of() {
        return new NativeModule();
    }
}
