package com.melvenix.android.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

/**
 * A tip that outlives the screen that shows it (a live that ended closes its screen at once): its
 * own screen with a title, a message and one button, which closes it.
 */
public class LiveDialogctivity extends AppCompatActivity {

    public static void show(Context context, String title, String message, String button) {
        Intent intent = new Intent(context, LiveDialogctivity.class)
                .putExtra("title", title).putExtra("message", message).putExtra("button", button);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new AlertDialog.Builder(this)
                .setTitle(getIntent().getStringExtra("title"))
                .setMessage(getIntent().getStringExtra("message"))
                .setCancelable(false)
                .setPositiveButton(getIntent().getStringExtra("button"), (dialog, which) -> finish())
                .show();
    }
}
