package app.bridge;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import io.flutter.plugin.common.BinaryMessenger;

/**
 * The part of the generated Flutter channel glue that every API shares: a method of an API answers
 * on the channel "API.method"; its message is the list of its arguments, its reply [result], or
 * [error class, message, null] when the method throws. A class goes over a channel as the map of
 * its fields.
 */
public final class PigeonChannels {

    public interface Method {
        void call(List<Object> args, Result result);
    }

    public interface Result {
        void success(Object value);
    }

    /** Sets the method's handler on the channel, or takes it away when there is no api. */
    @SuppressWarnings("unchecked")
    public static void setUp(BinaryMessenger messenger, String channel, Object api, Method method) {
        if (api == null) {
            messenger.setMessageHandler(channel, null);
            return;
        }
        messenger.setMessageHandler(channel, (message, reply) -> {
            try {
                method.call((List<Object>) message, value -> reply.reply(Collections.singletonList(value)));
            } catch (Throwable t) {
                reply.reply(Arrays.asList(t.getClass().getSimpleName(), t.getMessage(), null));
            }
        });
    }

    /** A Dart int arrives as an Integer or a Long. */
    public static Long toLong(Object value) {
        return value == null ? null : ((Number) value).longValue();
    }
}
