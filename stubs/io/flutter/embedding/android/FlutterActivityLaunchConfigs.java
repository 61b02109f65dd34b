package io.flutter.embedding.android;

/** Stand-in for Flutter's screen settings: whether the Flutter view's background is opaque. */
public class FlutterActivityLaunchConfigs {

    public enum BackgroundMode {
        opaque,
        transparent
    }
}
