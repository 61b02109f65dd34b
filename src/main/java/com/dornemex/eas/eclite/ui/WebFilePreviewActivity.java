/*
 * Previews a file in a web view and offers a bottom bar for opening it elsewhere, collecting cloud
 * files and further actions. The file info arrives in the intent, either serialized or as a router
 * string, and decides whether the bar is built, hidden or blocked. Vertical scrolls on the web
 * view hide or reveal the bar with slide animations, and button taps go to a WebFilePresenter. A
 * registered broadcast receiver closes the page when a light-app share finishes or is cancelled.
 */
package com.dornemex.eas.eclite.ui;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import common.StringUtils;

import com.didi.drouter.annotation.Router;
import com.melvenix.android.config.ShareFileConfig;
import com.melvenix.android.dailog.FileGridOpBottomDialog;
import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.android.ui.viewmodel.WebFilePresenter;
import com.ten.cyzj.R;
import com.galvonex.docrest.safeconfig.FileSafeUtils;
import com.galvonex.utils.dialog.DialogUtils;
import com.galvonex.web.ui.WebActivity;

import dc.FileTypeChecker;
import im.FileOpenHelper;

@Router(uri = "cloudhub://file/web/preview")
public class WebFilePreviewActivity extends WebActivity implements View.OnClickListener {
    private Animation showAnim;
    /**
     * Length in milliseconds of both bar slide animations.
     */
    private final int animDuration = 250;
    private GestureDetector gestureDetector;
    private View bottomBar;


    private WebFilePresenter presenter;
    private KdFileInfo fileInfo;
    /**
     * True when downloads are blocked; a restricted file never shows the bottom bar, and the flag
     * is passed on to the config of the more-actions dialog.
     */
    private boolean restricted;

    /**
     * Finishes the page when a light-app share completes or is cancelled, unless it is already
     * finishing.
     */
    BroadcastReceiver shareReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (TextUtils.equals(intent.getAction(), "light_app_share") || TextUtils.equals(intent.getAction(), "light_app_share_cancel")) {
                if (!isFinishing()) {
                    finish();
                }
            }
        }
    };

    /**
     * A third-party preview URL takes priority. The default preview URL is used only when that
     * extra is still empty, which is checked by reading it back. The file name becomes the title
     * when present.
     */
    public static void startPreview(Context context, KdFileInfo fileInfo) {
        Intent intent = new Intent(context, WebFilePreviewActivity.class);
        intent.putExtra("INTENT_FILE_INFO", fileInfo);
        if (!StringUtils.isEmpty(fileInfo.getThirdPreviewUrl())) {
            intent.putExtra("webviewUrl", fileInfo.getThirdPreviewUrl());
        }
        if (StringUtils.isEmpty(intent.getStringExtra("webviewUrl"))) {
            intent.putExtra("webviewUrl", fileInfo.getYzjPreviewUrl());
        }

        if (!TextUtils.isEmpty(fileInfo.getFileName())) {
            intent.putExtra("titleName", fileInfo.getFileName());
        }
        context.startActivity(intent);
    }

    /**
     * Blocks when there is no file info, when the file safety config is not open, or when the file
     * has neither an id nor a direct download URL.
     */
    private static boolean isDownloadBlocked(KdFileInfo fileInfo) {
        if (fileInfo == null || !FileSafeUtils.isFileSafeConfigOpen()) {
            return true;
        }
        if (StringUtils.isEmpty(fileInfo.getFileId())
                && StringUtils.isEmpty(fileInfo.getNonFileIdDownloadUrl())) {
            return true;
        }
        return false;
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initFileView() {
        // A serialized extra is used first; a launch through the router carries the file info as a
        // string instead.
        this.fileInfo = (KdFileInfo) getIntent().getSerializableExtra("INTENT_FILE_INFO");
        if (fileInfo == null) {
            fileInfo = KdFileInfo.fromRouter(getIntent().getStringExtra("fileInfo"));
        }
        restricted = isDownloadBlocked(fileInfo);
        //加密文件不允许转发
        if (fileInfo.isEncrypted()) {
            // Encrypted files stop here, so no presenter, gesture detector or bottom bar is
            // created and the bar's buttons are never wired.
            return;
        }
        gestureDetector = new GestureDetector(this, gestureListener);
        presenter = new WebFilePresenter(this, fileInfo);
        presenter.onCreate();
        ViewStub stub = findViewById(R.id.act_web_vs_bottom);
        stub.inflate();
        bottomBar = findViewById(R.id.myfile_linear_sendfile);
        View openElse = findViewById(R.id.open_file_else);
        View collectFile = findViewById(R.id.collect_file);
        View collectFileLine = findViewById(R.id.collect_line);
        View fileMore = findViewById(R.id.file_more);
        openElse.setOnClickListener(this);
        if (FileOpenHelper.isCloudFile(fileInfo)) {
            collectFile.setVisibility(View.VISIBLE);
            collectFileLine.setVisibility(View.VISIBLE);
            collectFile.setOnClickListener(this);
        } else {
            collectFile.setVisibility(View.GONE);
            collectFileLine.setVisibility(View.GONE);
        }
        fileMore.setOnClickListener(this);
        titleBar.setPopUpBtnStatus(View.INVISIBLE);
        // Every touch on the web view goes through the gesture detector, whose scroll callback
        // shows or hides the bar.
        getWebControl().getWebView().setOnTouchListener((View v, MotionEvent event) -> onTouchGesture(v, event));
        // Read-only and restricted files lose the bar at once, without animation.
        if (fileInfo.isReadOnly() || restricted) {
            bottomBar.setVisibility(View.GONE);
        }
        // Presentation files start with the bar sliding out of view.
        if ("ppt".equals(fileInfo.getFileExt()) || "pptx".equals(fileInfo.getFileExt())) {
            hideBottomBar();
        }
    }

    GestureDetector.OnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                                float distanceY) {
            // distanceY is the previous minus the current position. A finger moving up 60 pixels
            // gives 60 and hides the bar, while moving down 60 gives -60 and may show it. Moves
            // smaller than 50 either way do nothing.
            if (distanceY >= 50) {
                hideBottomBar();
            } else if (distanceY <= -50 && fileInfo != null && !fileInfo.isReadOnly() && !restricted) {
                // Showing the bar also needs the file either to fail the type check or not to be
                // encrypted.
                if (!FileTypeChecker.check(fileInfo) || !fileInfo.isEncrypted()) {
                    showBottomBar();
                }

            }
            return super.onScroll(e1, e2, distanceX, distanceY);
        }
    };

    /**
     * Slides the bar down by its own height and marks it GONE when the animation ends; the
     * animation is built once and reused. A bar that is null or not visible is left alone.
     */
    private void hideBottomBar() {
        if (bottomBar != null && bottomBar.getVisibility() == View.VISIBLE) {
            if (hideAnim == null) {
                hideAnim = new TranslateAnimation(Animation.RELATIVE_TO_SELF,
                        0f, Animation.RELATIVE_TO_SELF, 0.0f,
                        Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF,
                        1f);
                hideAnim.setAnimationListener(new Animation.AnimationListener() {

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        bottomBar.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationStart(Animation animation) {
                    }
                });
                hideAnim.setDuration(animDuration);
            }
            bottomBar.startAnimation(hideAnim);
        }
    }

    /**
     * Reverse of hideBottomBar: the bar starts one height below and slides into place, and it
     * becomes visible as the animation starts so it is drawn while moving.
     */
    private void showBottomBar() {
        if (bottomBar != null && bottomBar.getVisibility() != View.VISIBLE) {
            if (showAnim == null) {
                showAnim = new TranslateAnimation(Animation.RELATIVE_TO_SELF,
                        0f, Animation.RELATIVE_TO_SELF, 0.0f,
                        Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF,
                        0f);
                showAnim.setAnimationListener(new Animation.AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation animation) {
                        bottomBar.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
                showAnim.setDuration(animDuration);
            }
            bottomBar.startAnimation(showAnim);
        }
    }

    private Animation hideAnim;

    private boolean onTouchGesture(View v, MotionEvent event) {
        return gestureDetector.onTouchEvent(event);
    }

    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.hold, R.anim.activity_out_to_right);
    }

    @Override
    protected void onWebReady() {
        super.onWebReady();
        titleBar.setRightBtnStatus(View.INVISIBLE);
        titleBar.setPopUpBtnStatus(View.INVISIBLE);
        titleBar.setBtnClose(View.GONE);
    }

    /**
     * Opens the grid bottom dialog of file actions, configured with the restricted flag and the
     * file and sharing this page's presenter; it is skipped when DialogUtils reports the activity
     * finished.
     */
    public void showMoreDialog() {
        if (DialogUtils.isFinished(this)) {
            return;
        }
        ShareFileConfig config = ShareFileConfig.withParams(restricted, fileInfo, 1);
        FileGridOpBottomDialog.Companion dialogHolder = FileGridOpBottomDialog.Companion;
        FileGridOpBottomDialog dialog = dialogHolder.newInstance().setConfig(config).setPresenter(presenter);
        dialog.show(getSupportFragmentManager(), dialogHolder.getTag());
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.open_file_else:
                if (presenter != null) {
                    presenter.d0(this, fileInfo);
                }
                break;
            case R.id.collect_file:
                if (presenter != null) {
                    presenter.X();
                }
                break;
            case R.id.file_more:
                showMoreDialog();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IntentFilter filter = new IntentFilter();
        filter.addAction("light_app_share");
        filter.addAction("light_app_share_cancel");
        // The receiver is registered before initFileView and unregistered in onDestroy, so the two
        // calls stay paired.
        registerReceiver(shareReceiver, filter);
        initFileView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(shareReceiver);
        if (presenter != null) {
            // Only files that are not encrypted create a presenter, hence the null check.
            presenter.onDestroy();
        }
    }
}
