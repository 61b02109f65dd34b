/*
 * Shows a floating caller-identification card at the top of the screen, one card at a time.
 * Callers fill a Builder with either a phone text, or a PersonDetail plus an outer flag, and call
 * show() on it. show() runs through the singleton: it closes any current card, builds a new
 * RecognitionPopup, starts the entry animation, fills the views, and then sets showing.
 * dismissWindow undoes this only while showing is true, so the window, the animator and the flag
 * are kept in step.
 */
package com.galvonex.telephone_rec;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import anim.PopupAnimator;

import appcontext.AppContextHolder;

import common.DensityUtils;
import common.ImageUrlUtils;
import common.ResourceUtils;

import com.melvenix.android.config.MelvenixApplication;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.ten.cyzj.R;
import com.galvonex.utils.ImageRequestBuilder;
import com.galvonex.utils.ClickUtils;

import floatwindow.RecognitionPopup;

import image.ImageLoader;

/**
 * 来电窗口显示控制器
 */
public class RecognitionWindowManager {

    /**
     * Created on the first getInstance call and reused afterwards.
     */
    private static RecognitionWindowManager instance;

    /**
     * Replaced on each show; the previous window is dismissed first if it is still showing.
     */
    private RecognitionPopup window;

    //表示当前界面是否出于已弹出状态
    private boolean showing;

    //动画辅助类
    private PopupAnimator popupHelper;

    public static RecognitionWindowManager getInstance() {
        if (instance == null) {
            instance = new RecognitionWindowManager();
        }
        return instance;
    }

    /**
     * Chooses phone mode when builder.phone is non-empty. Otherwise it uses person mode, which
     * reads builder.person fields directly, so person must be set in that case.
     */
    private void show(final Builder builder) {

        // Closing first keeps a single popup and animator alive. Without it, the old window would
        // lose its reference while still on screen.
        if (showing) {
            dismissWindow();
        }

        //新建窗口布局
        window = new RecognitionPopup.Builder(MelvenixApplication.getAppContext(), R.layout.window_phone_recognition)
                .setGravity(Gravity.TOP)
                .setWidth(DensityUtils.dip2px(MelvenixApplication.getAppContext(), 120.0f))
                .setOutsideTouchable(true)
                .build();

        //初始化动画辅助类
        popupHelper = new PopupAnimator(window);

        //入场
        popupHelper.enter();

        //显示窗口
        window.show();

        //设置应用名称
        TextView title = window.getContentView().findViewById(R.id.window_phone_recognition_title);
        // Joins the two string resources with no separator between them.
        title.setText(new StringBuffer(ResourceUtils.getString(R.string.app_name)).append(ResourceUtils.getString(R.string.oncall_tip)));

        TextView tipView = window.getContentView().findViewById(R.id.window_phone_recognition_tip);
        LinearLayout userLayout = window.getContentView().findViewById(R.id.window_phone_recognition_user);

        //头像控件
        ImageView imageView = window.getContentView().findViewById(R.id.window_phone_recognition_avatar);

        //判断是否为非系统号码识别，非有效号码的头像均为默认头像
        if (!TextUtils.isEmpty(builder.phone)) {
            // In phone mode, the number is shown as text, the person block is hidden, and the
            // avatar only gets placeholder images.
            tipView.setVisibility(View.VISIBLE);
            userLayout.setVisibility(View.GONE);

            tipView.setText(builder.phone);
            ImageRequestBuilder.Companion.from(AppContextHolder.getContext())
                    .circlePlaceholder(R.drawable.common_img_people, false)
                    .setPlaceholder(R.drawable.app_icon)
                    .into(imageView);

        } else {
            tipView.setVisibility(View.GONE);
            userLayout.setVisibility(View.VISIBLE);

            //设置头像
            if (builder.person.logoBitmap != null) {
                // Avatar priority: an in-memory bitmap first, then the default image when there is
                // no URL, otherwise an asynchronous load that uses the default image as its
                // placeholder.
                imageView.setImageBitmap(builder.person.logoBitmap);
            } else if (TextUtils.isEmpty(builder.person.photoUrl)) {
                imageView.setImageResource(R.drawable.common_img_people);
            } else {
                ImageLoader.loadImage(window.getContentView().getContext(),
                        ImageUrlUtils.buildUrl(builder.person.photoUrl), imageView, R.drawable.common_img_people);
            }

            //名字
            TextView name = window.getContentView().findViewById(R.id.window_phone_recognition_name);
            name.setText(builder.person.name);

            //部门
            TextView department = window.getContentView().findViewById(R.id.window_phone_recognition_department);
            // Outer contacts show their company name and inner ones their department; the row is
            // hidden when the chosen text is empty.
            String departmentStr = builder.outer ? builder.person.company_name : builder.person.department;
            if (TextUtils.isEmpty(departmentStr)) {
                department.setVisibility(View.GONE);
            } else {
                department.setVisibility(View.VISIBLE);
                department.setText(departmentStr);
            }

            //职务
            TextView job = window.getContentView().findViewById(R.id.window_phone_recognition_job);
            // The job row is hidden when the person has no job title.
            if (TextUtils.isEmpty(builder.person.jobTitle)) {
                job.setVisibility(View.GONE);
            } else {
                job.setVisibility(View.VISIBLE);
                job.setText(builder.person.jobTitle);
            }
        }

        //点击关闭
        ClickUtils.setClickRunnable(
                window.getContentView().findViewById(R.id.window_phone_recognition_close),
                new Runnable() {
                    @Override
                    public void run() {
                        // Goes through dismissWindow, so a second tap after the card has closed
                        // does nothing.
                        dismissWindow();
                    }
                }
        );

        //标识已弹出
        showing = true;
    }

    private void dismissWindow() {
        // Guarded by showing, so a repeat call, or a call before any show, does nothing. The
        // window is dismissed before the exit animation is started.
        if (showing) {
            window.dismiss();
            popupHelper.exit();
            showing = false;
        }
    }

    public void dismiss() {
        // The public way to close the card; the receiver uses it when a call stops ringing.
        dismissWindow();
    }

    /**
     * Holds the values read by show. A non-empty phone takes precedence, and then person and outer
     * are ignored.
     */
    public static class Builder {

        private boolean outer;
        private String phone;
        private PersonDetail person;

        public Builder setOuter(boolean outer) {
            this.outer = outer;
            return this;
        }

        public Builder setPerson(PersonDetail person) {
            this.person = person;
            return this;
        }

        public Builder setPhone(String phone) {
            this.phone = phone;
            return this;
        }

        public void show() {
            // Hands this builder to the singleton, which only reads its fields.
            RecognitionWindowManager.getInstance().show(this);
        }
    }
}
