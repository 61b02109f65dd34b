package anim;

import android.view.View;

import floatwindow.RecognitionPopup;

/**
 * Slides a popup's content in from above when it enters and fades it out when it leaves.
 */
public class PopupAnimator {

    private final View view;

    public PopupAnimator(RecognitionPopup popup) {
        this.view = popup.getContentView();
    }

    public void enter() {
        view.setAlpha(0f);
        view.setTranslationY(-view.getResources().getDisplayMetrics().density * 48);
        view.animate().alpha(1f).translationY(0f).setDuration(250).start();
    }

    public void exit() {
        view.animate().alpha(0f).setDuration(200).start();
    }
}
