/*
 * Shows a context menu when a web view is long-pressed, built from the hit-test result under the
 * finger. Links offer copying. Images offer saving, and linked images also offer copying the image
 * URL. Image hits also start QR decoding of a capture of the view and of the downloaded image
 * file. A successful decode adds a QR item and shows the menu again, replacing the open dialog.
 * The hit URL and menu items are shared state, reset by each prepareMenu and read by the click
 * handler when an item is tapped.
 */
package com.galvonex.web.view;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.URLUtil;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.melvenix.android.config.MelvenixApplication;
import com.ten.cyzj.R;
import com.galvonex.care.service.ICareService;
import com.galvonex.scan.helper.QRBizHelper;
import com.galvonex.utils.AsyncRunner;


import app.drawable.transition.Transition;

import imageload.Headers;
import imageload.ImageUrlModel;

import imagetarget.SimpleTarget;

import imaging.BitmapUtils;

import qrcode.QrCallback;
import qrcode.QrResult;


import util.ActivityUtils2;
import util.Base64Utils;
import common.ImageSaver;
import util.ImageUtils;
import common.ResourceUtils;
import common.ToastUtils;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Consumer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class WebViewLongPressHandler implements View.OnLongClickListener, View.OnTouchListener {

    private FragmentActivity activity;
    private AlertDialog dialog;
    private View view;
    private HitTestResult.HitTestResultProvider hitTestProvider;
    private WebViewSettings webViewSettings;
    private String hitUrl;
    /**
     * String resource ids in display order; the dialog's item index maps back through this list.
     */
    private List<Integer> menuItems = new ArrayList<>();
    private GestureDetector gestureDetector;
    private QrResult qrResult;
    /**
     * Only the first decode per press adds the QR item, because prepareMenu clears the list; if
     * the view capture and the downloaded file both decode, the second is ignored.
     */
    private QrCallback qrCallback = new QrCallback() {
        @Override
        public void onDecoded(@NonNull QrResult qrResult) {
            if (!menuItems.contains(R.string.btn_dialog_qrcode)) {
                WebViewLongPressHandler.this.qrResult = qrResult;
                menuItems.add(R.string.btn_dialog_qrcode);
                showMenu();
            }
        }
    };

    public WebViewLongPressHandler(FragmentActivity activity, View view, HitTestResult.HitTestResultProvider hitTestProvider, WebViewSettings webViewSettings) {
        this.activity = activity;
        this.view = view;
        this.hitTestProvider = hitTestProvider;
        this.webViewSettings = webViewSettings;
    }

    /**
     * Only the first decoded result is handled; with no result, nothing happens.
     */
    private void scanQrCode() {
        if (qrResult != null && qrResult.getResults().length > 0) {
            QRBizHelper.prepare(activity, true);
            QRBizHelper.Companion.handleResult(activity, qrResult.getResults()[0], "");
        }
    }

    private void prepareMenu() {
        // Types without a case return early, so no dialog is shown and no QR decoding starts.
        final HitTestResult hitTestResult = hitTestProvider.getWebHitTestResult();
        final int type = hitTestResult.getType();
        // Clearing here also drops any QR item from an earlier press, which lets the callback add
        // it again.
        menuItems.clear();
        // extra is the link or image URL and may be null or a data: URI.
        hitUrl = hitTestResult.getExtra();
        // WebView hit test types: 1/7 links, 5 image, 6/8 linked image
        switch (type) {
            case 5:
                menuItems.add(R.string.webview_save_image);
                scanQrFromImageUrl();
                break;
            case 6:
                menuItems.add(R.string.webview_save_image);
                menuItems.add(R.string.webview_copy_image_url);
                scanQrFromImageUrl();
                break;
            case 1:
                menuItems.add(R.string.webview_copy_link);
                break;
            case 7:
                menuItems.add(R.string.webview_copy_link);
                break;
            case 8:
                menuItems.add(R.string.webview_save_image);
                menuItems.add(R.string.webview_copy_image_url);
                scanQrFromImageUrl();
                break;
            default:
                return;
        }
        showMenu();
    }

    /**
     * Starts two decodes that both report to qrCallback: one on a capture of the whole view right
     * away, one on the image file once Glide has downloaded it with any page cookies.
     */
    private void scanQrFromImageUrl() {
        scanQrFromView();
        final Object imageModel = buildImageRequest();
        Glide.with(activity).downloadOnly().load(imageModel)
                .into(new SimpleTarget<File>() {
                    @Override
                    public void onResourceReady(File resource, Transition<? super File> transition) {
                        QRBizHelper.Companion.decode(activity, null, resource.getAbsolutePath(), qrCallback);
                    }
                });
    }

    private void scanQrFromView() {
        final Bitmap cache = ImageUtils.captureView(view);
        QRBizHelper.Companion.decode(activity, cache, null, qrCallback);
    }

    /**
     * An empty hit URL does nothing. Inline data: images are decoded off the main thread through
     * AsyncRunner and saved under a timestamp name, and other URLs are loaded through Glide with
     * cookies.
     */
    private void saveImage() {
        if (!TextUtils.isEmpty(hitUrl)) {
            // split gives more than one part only when text follows "base64,"; for example
            // "data:image/png;base64,AAAA" splits into two parts and the second is decoded.
            if (hitUrl.startsWith("data:") && hitUrl.split("base64,").length > 1) {
                AsyncRunner.run(new ObservableOnSubscribe<Bitmap>() {
                    @Override
                    public void subscribe(ObservableEmitter<Bitmap> emitter) throws Exception {
                        Bitmap bitmap = BitmapUtils.fromBytes(Base64Utils.decode(hitUrl.split("base64,")[1]));
                        // A null bitmap emits nothing and just completes, so neither a save nor a
                        // failure toast follows.
                        if (bitmap != null) {
                            emitter.onNext(bitmap);
                        }
                        emitter.onComplete();
                    }
                }, new Consumer<Bitmap>() {
                    @Override
                    public void accept(Bitmap bitmap) throws Exception {
                        ImageSaver.saveToGallery(activity, bitmap, System.currentTimeMillis() + ".png");
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        ToastUtils.show(MelvenixApplication.getAppContext(), R.string.save_failed);
                    }
                });
            } else {
                final Object imageModel = buildImageRequest();
                Glide.with(activity).asBitmap().load(imageModel)
                        .into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                                super.onLoadFailed(e, errorDrawable);
                                ToastUtils.show(MelvenixApplication.getAppContext(), R.string.save_failed);
                            }

                            @Override
                            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                                // The name is guessed from the URL with image/jpeg as fallback
                                // type; for example "photo.bin" becomes "photo.jpg" and a name
                                // with no dot, such as "photo", gets ".jpg" appended.
                                if (resource != null && resource.getByteCount() > 0) {
                                    String fileName =
                                            URLUtil.guessFileName(hitUrl, null, "image/jpeg");
                                    if (fileName.endsWith(".bin")) {
                                        fileName = fileName.replaceAll("\\.bin", ".jpg");
                                    }
                                    if (fileName.equals("downloadfile.bin")) {
                                        fileName = UUID.randomUUID() + ".jpg";
                                    }
                                    if (!fileName.contains(".")) {
                                        fileName += ".jpg";
                                    }
                                    ImageSaver.saveToGallery(activity, resource, fileName);
                                } else {
                                    ToastUtils.show(MelvenixApplication.getAppContext(), R.string.save_failed);
                                }
                            }
                        });
            }
        }
    }

    /**
     * Resources are resolved in list order so that the dialog's index matches menuItems. Any
     * dialog still showing is dismissed before the new one, so a QR reshow replaces the menu
     * instead of stacking a second one.
     */
    private void showMenu() {
        String[] items;
        items = new String[menuItems.size()];
        for (int i = 0; i < menuItems.size(); i++) {
            items[i] = ResourceUtils.getString(menuItems.get(i));
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // menuItems and hitUrl are read when the item is tapped, not when the menu was
                // built.
                switch (menuItems.get(which)) {
                    case R.string.webview_save_image:
                        saveImage();
                        break;
                    case R.string.webview_copy_link:
                    case R.string.webview_copy_image_url:
                        ActivityUtils2.copyToClipboard(activity, hitUrl);
                        break;
                    case R.string.btn_dialog_qrcode:
                        scanQrCode();
                        break;
                    default:
                        break;
                }
            }
        });
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = builder.show();
        ICareService.Companion.getInstance().assistAlertDialog(dialog);
    }

    /**
     * Without cookies the plain URL string is the Glide model; with cookies the URL is wrapped in
     * an ImageUrlModel with a Cookie header, so the image is fetched with the page's cookies.
     */
    private Object buildImageRequest() {
        final String cookie = webViewSettings.getCookie(hitUrl);
        Object imageModel = hitUrl;
        if (!TextUtils.isEmpty(cookie)) {
            Headers.Builder vb = new Headers.Builder();
            vb.addHeader("Cookie", cookie);
            Headers headers = vb.build();
            imageModel = new ImageUrlModel(hitUrl, headers);
        }
        return imageModel;
    }

    @Override
    public boolean onLongClick(View view) {
        prepareMenu();
        // Returning false leaves the long click unconsumed.
        return false;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The detector is created on the first touch and sees every event, calling prepareMenu
        // when it recognises a long press; returning false lets the view go on handling the touch.
        if (gestureDetector == null) {
            gestureDetector = new GestureDetector(activity, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public void onLongPress(MotionEvent e) {
                    super.onLongPress(e);
                    prepareMenu();
                }
            });
        }
        gestureDetector.onTouchEvent(event);
        return false;
    }
}
