package xy;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.BinaryMessenger;

/**
 * Stand-in for Flutter's plugin under the app build's obfuscated name: j(binding) is
 * onAttachedToEngine, i(binding) onDetachedFromEngine, and the binding's b() its messenger.
 */
public interface a_2 {

    void i(b_2 binding);

    void j(b_2 binding);

    class b_2 extends FlutterPlugin.FlutterPluginBinding {

        public b_2(BinaryMessenger binaryMessenger) {
            super(binaryMessenger);
        }

        public BinaryMessenger b() {
            return getBinaryMessenger();
        }
    }
}
