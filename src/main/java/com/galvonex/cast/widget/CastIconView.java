package com.galvonex.cast.widget;

import android.content.Context;

import androidx.appcompat.widget.AppCompatImageView;

import com.didi.drouter.annotation.Router;

import com.galvonex.cast.connected.CastConnectedActivity;
import com.galvonex.cast.help.CastHelpActivity;
import com.ten.cyzj.R;

import castkit.CastStatusManager;

/**
 * The cast button: selected while the screen is cast. A tap opens the cast in progress, or the
 * help on casting when none runs.
 */
@Router(path = "/cast/view/icon")
public class CastIconView extends AppCompatImageView {

    public CastIconView(Context context) {
        super(context);
        setImageResource(R.drawable.cast_icon);
        setContentDescription(context.getString(R.string.cast_icon_description));
        setOnClickListener(v -> {
            if (CastStatusManager.getInstance().isMirroring()) {
                CastConnectedActivity.start(getContext());
            } else {
                CastHelpActivity.start(getContext());
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        setSelected(CastStatusManager.getInstance().isMirroring());
    }
}
