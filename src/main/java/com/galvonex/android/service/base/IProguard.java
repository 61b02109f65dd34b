package com.galvonex.android.service.base;

/**
 * Marks a type that modules find by its name (kept as is when the build shrinks names).
 */
public interface IProguard {
}
