/*
 * A single shared instance holds the live room's messages and a RoomConnections that passes
 * room-state notices to its registered callbacks. getMessages hands out the list itself, so added
 * and cleared messages show to callers.
 */
package com.galvonex.meeting.live.ing.helper;

import com.galvonex.meeting.live.ing.callback.RoomStateCallback;
import com.galvonex.meeting.live.ing.model.LiveMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * The live room's messages, kept while the room's screen comes and goes, and the callbacks that
 * hear the state of the room (by its id) that this member is in.
 */
public class MessageCache {

    private static final MessageCache INSTANCE = new MessageCache();

    private final List<LiveMessage> messages = new ArrayList<>();
    private final RoomConnections connections = new RoomConnections();

    public static MessageCache getInstance() {
        return INSTANCE;
    }

    public void add(LiveMessage message) {
        messages.add(message);
    }

    public void clear() {
        messages.clear();
    }

    public List<LiveMessage> getMessages() {
        return messages;
    }

    public RoomConnections getConnectionHolder() {
        return connections;
    }

    public static class RoomConnections {
        private final List<RoomStateCallback> callbacks = new ArrayList<>();
        private String roomId;

        public void register(String roomId, RoomStateCallback callback) {
            // Each register overwrites the room id, so the last caller's id wins; a callback
            // already present is not added twice.
            this.roomId = roomId;
            if (!callbacks.contains(callback)) {
                callbacks.add(callback);
            }
        }

        public void unregister(RoomStateCallback callback) {
            callbacks.remove(callback);
        }

        /**
         * Null until the first register.
         */
        public String getRoomId() {
            return roomId;
        }

        public void onRoomReady() {
            // Iterates a copy so that a callback may unregister itself while being notified
            // without a ConcurrentModificationException.
            for (RoomStateCallback callback : new ArrayList<>(callbacks)) {
                callback.onRoomReady();
            }
        }

        public void onMembersChanged() {
            for (RoomStateCallback callback : new ArrayList<>(callbacks)) {
                callback.onMembersChanged();
            }
        }
    }
}
