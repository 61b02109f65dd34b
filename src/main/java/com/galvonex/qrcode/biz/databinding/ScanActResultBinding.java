/*
 * Inflates the scan_act_result layout and looks up its result text and copy views once, so callers
 * reach them through fields.
 */
package com.galvonex.qrcode.biz.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.ten.cyzj.R;

/**
 * View binding of layout scan_act_result.
 */
public final class ScanActResultBinding {
    private final View root;
    public final TextView qrcodeActResultText;
    public final TextView qrcodeActResultCopy;

    private ScanActResultBinding(View root) {
        this.root = root;
        qrcodeActResultText = root.findViewById(R.id.qrcode_act_result_text);
        qrcodeActResultCopy = root.findViewById(R.id.qrcode_act_result_copy);
    }

    public static ScanActResultBinding inflate(LayoutInflater inflater) {
        // With a null parent and attachToRoot false, the layout's own root comes back unattached,
        // and its XML layout params are not applied.
        return new ScanActResultBinding(inflater.inflate(R.layout.scan_act_result, null, false));
    }

    public View getRoot() {
        return root;
    }
}
