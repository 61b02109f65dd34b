package com.galvonex.delegate;

import android.net.Uri;

import androidx.fragment.app.FragmentActivity;

/**
 * Handles an app scheme URI opened from a page; true when it took it.
 */
public interface INormalSchemeDelegate {

    boolean parseNormalScheme(FragmentActivity fragmentActivity, Uri uri);
}
