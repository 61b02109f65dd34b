/*
 * Base screen for a robot's avatar, name and description. It binds the views, sends clicks to the
 * view model or to subclass hooks, and redraws the views from the view model's LiveData, including
 * a loading dialog. Activity results go back to the view model. A subclass must call
 * setContentView and have getViewModel() return an instance before init(), and must call
 * applyTemplate after init().
 */
package com.galvonex.robot.abs;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.Nullable;

import common.LoadingDialogManager;

import com.melvenix.android.ui.SwipeBackActivity;
import com.ten.cyzj.R;
import com.galvonex.robot.request.bean.RobotTemplate;
import com.galvonex.ui.common.CommonListItem;

import image.ImageLoader;

/**
 * 机器人基本信息页
 */
public abstract class AbsRobotActivity extends SwipeBackActivity {

    private View avatarView;//头像布局
    protected ImageView avatarImage;//头像
    private Space avatarSpace;//头像布局底部的空白，仅在头像可修改时显示
    private CommonListItem avatarItem;//头像标题布局
    protected CommonListItem nameItem;//名称布局
    protected CommonListItem descItem;//描述标题布局
    protected TextView descText;//描述内容布局

    /**
     * Needs a layout that holds every one of these ids, and a non-null getViewModel(), because
     * bindListeners observes the view model right away.
     */
    protected void init() {
        avatarView = findViewById(R.id.ly_group_robot_basis_avatar);
        avatarImage = findViewById(R.id.ly_group_robot_basis_iv_avatar);
        avatarSpace = findViewById(R.id.ly_group_robot_basis_space);
        avatarItem = findViewById(R.id.ly_group_robot_basis_cli_avatar);
        nameItem = findViewById(R.id.ly_group_robot_basis_cli_name);
        descItem = findViewById(R.id.ly_group_robot_basis_cli_desc);
        descText = findViewById(R.id.ly_group_robot_basis_tv_desc);

        bindListeners();
    }

    //绑定点击事件与基本信息
    private void bindListeners() {
        // Each tap builds a new PhotoPicker in the view model. The picked photo comes back through
        // onActivityResult.
        avatarView.setOnClickListener(v -> getViewModel().initPicker(this));

        nameItem.setOnClickListener(v -> onNameClick());

        descItem.setOnClickListener(v -> onDescClick());

        getViewModel().getAvatarFile().observe(this, file -> {
            ImageLoader.loadAvatar(this, file.getPath(), avatarImage, R.drawable.common_img_people, true);
        });

        getViewModel().getName().observe(this, name -> nameItem.getSingleHolder().setContentText(name));

        // For example, an empty description hides the body text and shows the placeholder in the
        // item. A non-empty description shows the body and sets the item's content to null, so the
        // text appears only once.
        getViewModel().getDesc().observe(this, desc -> {
            descText.setVisibility(TextUtils.isEmpty(desc) ? View.GONE : View.VISIBLE);
            descText.setText(desc);
            descItem.getSingleHolder().getContentTextView().setText(TextUtils.isEmpty(desc) ? getString(R.string.group_robot_create_name_none) : null);
        });
        // A null or empty hint dismisses the shared loading dialog; any other text shows it with
        // that hint.
        getViewModel().getLoading().observe(this, hint -> {
            if (TextUtils.isEmpty(hint)) {
                LoadingDialogManager.getInstance().dismiss();
            } else {
                LoadingDialogManager.getInstance().show(this, hint, false, false);
            }
        });
    }

    /**
     * Called only while nameItem is clickable, which applyTemplate controls.
     */
    public abstract void onNameClick();

    public abstract void onDescClick();

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // The view model skips a name or description result without data; the photo picker goes by
        // the result code, since the camera's photo comes back without data.
        getViewModel().handleActivityResult(requestCode, resultCode, intent);
    }

    /**
     * Must not return null by the time init() runs.
     */
    public abstract AbsRobotViewModel getViewModel();

    //根据机器人信息规则初始化全部布局
    protected void applyTemplate(RobotTemplate template) {
        avatarView.setClickable(template.isRobotHeadModifiable());
        avatarItem.getSingleHolder().setArrowVisibility(template.isRobotHeadModifiable() ? View.VISIBLE : View.GONE);
        avatarSpace.setVisibility(template.isRobotHeadModifiable() ? View.VISIBLE : View.GONE);

        nameItem.setClickable(template.isRobotNameModifiable());
        nameItem.getSingleHolder().setArrowVisibility(template.isRobotNameModifiable() ? View.VISIBLE : View.GONE);

        descItem.setClickable(template.isRobotDescModifiable());
        descItem.getSingleHolder().setArrowVisibility(template.isRobotDescModifiable() ? View.VISIBLE : View.GONE);
    }
}
