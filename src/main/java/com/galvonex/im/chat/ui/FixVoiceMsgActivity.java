/*
 * Lets the user correct the recognized text of a voice message and return it to the caller.
 * initViews reads a RecMessageItem from the "msg" extra and wraps it in VoiceMsgEntity, which
 * parses the current text. It then fills the editor, puts the cursor at the end and asks for the
 * soft keyboard 300 ms later. The title bar's right button is enabled only while the editor holds
 * text. Clicking it while the network is available stores the edited text in the entity, returns
 * the entity as "msg" and the text as "content" with RESULT_OK, and closes the screen. onCreate
 * sets the layout before initViews so that findViewById can find the editor.
 */
package com.galvonex.im.chat.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import common.ToastUtils;

import com.melvenix.android.ui.SwipeBackActivity;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.dornemex.eas.eclite.support.net.state.NetworkStateReceiver;
import com.ten.cyzj.R;
import com.galvonex.im.chat.entity.voice.VoiceMsgEntity;

public class FixVoiceMsgActivity extends SwipeBackActivity {

    private VoiceMsgEntity voiceMsg;
    private EditText editText;

    private void initViews() {
        // With no "msg" extra the screen closes at once and nothing else is set up.
        final RecMessageItem item = (RecMessageItem) getIntent().getExtras().getSerializable("msg");
        if (item == null) {
            this.finish();
            return;
        }
        voiceMsg = new VoiceMsgEntity(item);

        editText = findViewById(R.id.mEditText);
        if (!TextUtils.isEmpty(voiceMsg.recognizedText)) {
            editText.setText(voiceMsg.recognizedText);
        }
        // Posted through the EditText, so the keyboard request runs 300 ms later, not during
        // setup.
        editText.postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.showSoftInput(editText, 0);
            }
        }, 300L);
        final String recognizedText = voiceMsg.recognizedText;
        // Places the cursor after the pre-filled text; for "hello" it goes to position 5.
        if (recognizedText != null)
            editText.setSelection(recognizedText.length());
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Any non-empty text enables the button, and clearing the text disables it again.
                if (editable != null && editable.toString().length() != 0) {
                    updateSendButton(true);
                } else {
                    updateSendButton(false);
                }
            }
        });

    }


    /**
     * 更新发送按钮状态
     *
     * @param visible : true : 可以点击；false：不可点击，灰色显示
     */
    private void updateSendButton(boolean visible) {
        // Colour, background, enabled and clickable are always switched together, so the button
        // never looks active while it cannot be pressed, or the reverse.
        if (visible) {
            titleBar.getTopRightBtn().setTextColor(getResources().getColor(R.color.fc6));
            titleBar.getTopRightBtn().setBackgroundResource(R.drawable.bg_male_btn);
        } else {
            titleBar.getTopRightBtn().setTextColor(getResources().getColor(R.color.un_clickable));
            titleBar.getTopRightBtn().setBackgroundResource(R.drawable.bg_nav_disable);
        }
        titleBar.getTopRightBtn().setEnabled(visible);
        titleBar.getTopRightBtn().setClickable(visible);
    }

    @Override
    protected void setupTitleBar() {
        super.setupTitleBar();
        titleBar.setTopTitle(R.string.fix_voice);
        titleBar.getTopRightBtn().setVisibility(View.VISIBLE);
        // The button starts disabled.
        updateSendButton(false);
        titleBar.getTopRightBtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When offline the user sees a toast and stays on the screen, and nothing is
                // returned.
                if (!NetworkStateReceiver.isNetworkAvailable()) {
                    ToastUtils.show(FixVoiceMsgActivity.this, getString(R.string.login_error_network));
                    return;
                }
                String content = editText.getText().toString();

                // The entity is changed in place and then sent back whole as "msg", with the plain
                // text also sent as "content".
                voiceMsg.recognizedText = content;
                Intent intent = new Intent();
                intent.putExtra("msg", voiceMsg);
                intent.putExtra("content", content);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.act_fix_voice_msg);
        initTitleBar(this);
        initViews();
    }
}
