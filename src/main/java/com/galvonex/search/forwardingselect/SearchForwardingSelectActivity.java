package com.galvonex.search.forwardingselect;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

/**
 * Picks a forwarding target from search; a selected "search_info" result closes it with that
 * result.
 */
public class SearchForwardingSelectActivity extends FragmentActivity {

    public void handleSelectResult(Intent data) {
        setResult(Activity.RESULT_OK, data);
        finish();
    }
}
