package io.flutter.embedding.android;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;

import io.flutter.embedding.engine.FlutterEngine;

/**
 * Stand-in for Flutter's screen: it takes its engine from provideFlutterEngine (else makes one at
 * its route), lets configureFlutterEngine add the plugins, and shows a plain view where the
 * Flutter UI would be drawn (these machines have no Flutter renderer or Dart code), opaque or
 * transparent as getBackgroundMode says. Its route is the "route" extra, else "/". When it is
 * destroyed it hands the engine to cleanUpFlutterEngine.
 */
public class FlutterFragmentActivity extends FragmentActivity {

    private FlutterEngine flutterEngine;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        flutterEngine = provideFlutterEngine(this);
        if (flutterEngine == null) {
            flutterEngine = new FlutterEngine(this, getInitialRoute());
        }
        configureFlutterEngine(flutterEngine);
        FrameLayout flutterView = new FrameLayout(this);
        flutterView.setBackgroundColor(getBackgroundMode() == FlutterActivityLaunchConfigs.BackgroundMode.opaque
                ? Color.WHITE : Color.TRANSPARENT);
        setContentView(flutterView);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        cleanUpFlutterEngine(flutterEngine);
    }

    public FlutterEngine provideFlutterEngine(Context context) {
        return null;
    }

    public void configureFlutterEngine(FlutterEngine flutterEngine) {
    }

    public void cleanUpFlutterEngine(FlutterEngine flutterEngine) {
    }

    public FlutterActivityLaunchConfigs.BackgroundMode getBackgroundMode() {
        return FlutterActivityLaunchConfigs.BackgroundMode.opaque;
    }

    public String getInitialRoute() {
        String route = getIntent().getStringExtra("route");
        return route != null ? route : "/";
    }

    public FlutterEngine getFlutterEngine() {
        return flutterEngine;
    }
}
