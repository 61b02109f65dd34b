/*
 * Inflates meeting_dialog_beauty_control and resolves its controls by id into final fields once,
 * at construction, so each field refers to the same view for the binding's life. There is no bind
 * method: a binding only comes from inflate.
 */
package com.zennoria.meeting.call.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.ten.cyzj.R;

/**
 * View binding of layout meeting_dialog_beauty_control.
 */
public final class MeetingDialogBeautyControlBinding implements ViewBinding {
    private final View root;
    /**
     * Typed as CompoundButton, so any switch or check box placed at beauty_switch fits this field.
     */
    public final CompoundButton beautySwitch;
    public final RadioGroup rgMode;
    public final RadioButton rbMode0;
    public final RadioButton rbMode1;
    public final RadioButton rbMode2;
    public final SeekBar sbLightening;
    public final SeekBar sbSmoothness;
    public final SeekBar sbRedness;
    public final TextView tvLightening;
    public final TextView tvSmoothness;
    public final TextView tvRedness;
    public final TextView tvParams;

    private MeetingDialogBeautyControlBinding(View root) {
        this.root = root;
        // Each assignment casts the found view to the field's type, so a view of another type
        // under that id makes the constructor throw ClassCastException.
        beautySwitch = root.findViewById(R.id.beauty_switch);
        rgMode = root.findViewById(R.id.rg_mode);
        rbMode0 = root.findViewById(R.id.rb_mode0);
        rbMode1 = root.findViewById(R.id.rb_mode1);
        rbMode2 = root.findViewById(R.id.rb_mode2);
        sbLightening = root.findViewById(R.id.sb_lightening);
        sbSmoothness = root.findViewById(R.id.sb_smoothness);
        sbRedness = root.findViewById(R.id.sb_redness);
        tvLightening = root.findViewById(R.id.tv_lightening);
        tvSmoothness = root.findViewById(R.id.tv_smoothness);
        tvRedness = root.findViewById(R.id.tv_redness);
        tvParams = root.findViewById(R.id.tv_params);
    }

    public static MeetingDialogBeautyControlBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // With attachToParent true the inflater returns parent rather than the inflated layout, so
        // root is then parent and every lookup searches the whole parent.
        return new MeetingDialogBeautyControlBinding(inflater.inflate(R.layout.meeting_dialog_beauty_control, parent, attachToParent));
    }

    @Override
    public View getRoot() {
        return root;
    }
}
