package com.galvonex.delegate;

import android.net.Uri;

import androidx.fragment.app.FragmentActivity;

import com.dornemex.eas.eclite.model.Group;

/**
 * Handles a scheme URI opened from a chat; true when it took it.
 */
public interface IChatSchemeDelegate {

    boolean parseChatScheme(FragmentActivity fragmentActivity, Uri uri, Group group, String userId);
}
