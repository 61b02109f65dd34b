package com.galvonex.ui.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.melvenix.android.ui.SwipeBackActivity;
import com.ten.cyzj.R;

/**
 * The network diagnosis: the app lacks this screen, so it is a plain one that shows its title.
 */
public class NetworkDiagnosisActivity extends SwipeBackActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView title = new TextView(this);
        title.setText(R.string.plain_network_diagnosis_activity);
        setContentView(title);
    }
}
