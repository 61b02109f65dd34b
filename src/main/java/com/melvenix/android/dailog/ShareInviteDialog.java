package com.melvenix.android.dailog;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ten.cyzj.R;

/**
 * The invitation share sheet: the hint, one button for each way the page names (comma-separated),
 * which hands the invitation to the system's share sheet, and a cancel button. The share's outcome
 * comes back as the share-result broadcast of the app that shared it.
 */
public class ShareInviteDialog extends DialogBottom {
    private final LinearLayout content;
    private final TextView hint;
    private final Button cancel;
    private String shareWay = "";

    public ShareInviteDialog(Context context) {
        super(context);
        content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        hint = new TextView(context);
        cancel = new Button(context);
        cancel.setText(R.string.cancel);
        setContentView(content);
    }

    public void setShareWay(String shareWay) {
        this.shareWay = shareWay == null ? "" : shareWay;
    }

    public void setHintText(String text) {
        hint.setText(text);
    }

    public void setCancelClickListener(View.OnClickListener listener) {
        cancel.setOnClickListener(listener);
    }

    public void showDialog() {
        content.removeAllViews();
        content.addView(hint);
        for (final String way : shareWay.split(",")) {
            if (TextUtils.isEmpty(way.trim())) {
                continue;
            }
            Button button = new Button(getContext());
            button.setText(way.trim());
            button.setOnClickListener(v -> {
                Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain")
                        .putExtra(Intent.EXTRA_TEXT, hint.getText().toString());
                getContext().startActivity(Intent.createChooser(send, way.trim()));
            });
            content.addView(button);
        }
        content.addView(cancel);
        show();
    }
}
