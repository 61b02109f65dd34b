package com.galvonex.language;

import android.content.Context;
import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;

import common.ResourceUtils;

/**
 * Where a change of language takes effect: restart starts the app over from its launcher screen,
 * so every screen is made again in the new language.
 */
public class ChangeLanguageActivity extends AppCompatActivity {

    public static void restart() {
        Context context = ResourceUtils.getContext();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            context.startActivity(intent);
        }
    }
}
