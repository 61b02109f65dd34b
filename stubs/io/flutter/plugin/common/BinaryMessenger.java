package io.flutter.plugin.common;

/**
 * Stand-in for Flutter's messenger between Dart and the app: a message goes to a named channel and
 * its handler answers through the reply. The messages here are the decoded values (lists, maps,
 * strings, numbers, byte arrays), which the engine's codec would carry as bytes.
 */
public interface BinaryMessenger {

    void send(String channel, Object message, Reply reply);

    /** A null handler takes the channel's handler away. */
    void setMessageHandler(String channel, MessageHandler handler);

    interface MessageHandler {
        void onMessage(Object message, Reply reply);
    }

    interface Reply {
        void reply(Object reply);
    }
}
