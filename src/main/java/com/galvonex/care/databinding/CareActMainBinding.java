/*
 * Finds the switch button of care_act_main once after inflating. It does not implement
 * ViewBinding, so callers use this class directly.
 */
package com.galvonex.care.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.ten.cyzj.R;

/**
 * View binding of layout care_act_main.
 */
public final class CareActMainBinding {
    private final View root;
    public final Button btSwitch;

    private CareActMainBinding(View root) {
        this.root = root;
        this.btSwitch = root.findViewById(R.id.bt_switch);
    }

    public View getRoot() {
        return root;
    }

    public static CareActMainBinding inflate(LayoutInflater inflater) {
        return new CareActMainBinding(inflater.inflate(R.layout.care_act_main, null, false));
    }
}
