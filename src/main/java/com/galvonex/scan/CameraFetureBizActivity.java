package com.galvonex.scan;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.galvonex.scan.helper.QRBizHelper;
import com.ten.cyzj.R;

import java.io.InputStream;

/**
 * The scanner screen. There is no camera preview here: a picture picked from the album (unless the
 * caller hides the album) is read for its QR code. Opened by a light app, the text goes back to it
 * as "qrcode_string_data"; else the scan result is handled as any scan's.
 */
public class CameraFetureBizActivity extends AppCompatActivity {
    private static final int PICK_IMAGE = 1;

    /** Opens the scanner for the caller's result. */
    public static void startForResult(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, CameraFetureBizActivity.class), requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout content = new LinearLayout(this);
        content.setOrientation(LinearLayout.VERTICAL);
        TextView hint = new TextView(this);
        hint.setText(R.string.scan_hint);
        content.addView(hint);
        if (getIntent().getBooleanExtra("intent_is_show_album", true)) {
            Button album = new Button(this);
            album.setId(R.id.scan_album);
            album.setText(R.string.scan_album);
            album.setOnClickListener(v -> startActivityForResult(
                    new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), PICK_IMAGE));
            content.addView(album);
        }
        setContentView(content);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != PICK_IMAGE || resultCode != RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        Bitmap picture;
        try (InputStream in = getContentResolver().openInputStream(data.getData())) {
            picture = BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            Toast.makeText(this, R.string.toast_70, Toast.LENGTH_SHORT).show();
            return;
        }
        QRBizHelper.Companion.decode(this, picture, null, result -> {
            String text = result.getResults()[0];
            if ("is_from_lightapp".equals(getIntent().getStringExtra("intent_is_from_type_key"))) {
                setResult(RESULT_OK, new Intent().putExtra("qrcode_string_data", text));
                finish();
            } else {
                QRBizHelper.Companion.handleResult(this, text, "scan");
            }
        });
    }
}
