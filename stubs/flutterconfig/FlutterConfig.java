package flutterconfig;

/**
 * Stand-in for the Flutter module's settings: the Dart entry point that an engine runs, which the
 * engine stand-in does not run.
 */
public class FlutterConfig {

    public static class Entry {

        public static Entry create() {
            return new Entry();
        }
    }
}
