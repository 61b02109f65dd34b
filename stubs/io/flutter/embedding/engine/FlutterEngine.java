package io.flutter.embedding.engine;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.BinaryMessenger;

/**
 * Stand-in for the Flutter engine, which these machines lack (no Dart VM, no Flutter code): it runs
 * no Dart. It holds the plugins added to it (one of a class, as the engine does) and its messenger:
 * a call of the Dart side (a test's or the start command's) on a channel reaches the handler that a
 * plugin set there and the handler's reply comes back to the caller; a message that the app sends
 * to Dart (a channel without a handler on this side) is kept in {@link DartExecutor#sentToDart}.
 */
public class FlutterEngine {

    private final DartExecutor dartExecutor = new DartExecutor();
    private final PluginRegistry plugins = new PluginRegistry();
    private final String initialRoute;

    public FlutterEngine(Context context, String initialRoute) {
        this.initialRoute = initialRoute;
    }

    /** The route that the Dart side would show first. */
    public String getInitialRoute() {
        return initialRoute;
    }

    public DartExecutor getDartExecutor() {
        return dartExecutor;
    }

    public PluginRegistry getPlugins() {
        return plugins;
    }

    public class PluginRegistry {
        private final Map<Class<?>, Object> added = new LinkedHashMap<>();

        public void add(FlutterPlugin plugin) {
            if (added.put(plugin.getClass(), plugin) == null) {
                plugin.onAttachedToEngine(new FlutterPlugin.FlutterPluginBinding(dartExecutor));
            }
        }

        public boolean has(Class<?> type) {
            return added.containsKey(type);
        }
    }

    public static class DartExecutor implements BinaryMessenger {
        private final Map<String, MessageHandler> handlers = new HashMap<>();
        /** Each message that the app sent to Dart: its channel and the message. */
        public final List<Object[]> sentToDart = new ArrayList<>();

        @Override
        public void send(String channel, Object message, Reply reply) {
            MessageHandler handler = handlers.get(channel);
            if (handler != null) {
                handler.onMessage(message, reply != null ? reply : r -> { });
                return;
            }
            sentToDart.add(new Object[]{channel, message});
            if (reply != null) {
                reply.reply(null);
            }
        }

        @Override
        public void setMessageHandler(String channel, MessageHandler handler) {
            if (handler == null) {
                handlers.remove(channel);
            } else {
                handlers.put(channel, handler);
            }
        }
    }
}
