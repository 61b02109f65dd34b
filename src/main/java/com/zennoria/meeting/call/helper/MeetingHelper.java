package com.zennoria.meeting.call.helper;

import com.zennoria.meeting.call.control.SimpleEventHandler;
import com.zennoria.meeting.call.request.MeetingCtoModel;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import callback.MeetingCallback;
import listener.MeetingListener;

/**
 * The meeting the user is in, as its screens share it: the room as the meeting screen opened it,
 * the listeners told of its changes and the event handlers of its engine. Released when the
 * meeting screen closes; its listeners then hear onDestroy.
 */
public class MeetingHelper {

    private static final MeetingHelper INSTANCE = new MeetingHelper();

    private MeetingCtoModel meetingCtoModel;
    private final Set<MeetingListener> listeners = new LinkedHashSet<>();
    private final Set<SimpleEventHandler> eventHandlers = new LinkedHashSet<>();

    public static MeetingHelper getInstance() {
        return INSTANCE;
    }

    public MeetingCtoModel getMeetingCtoModel() {
        return meetingCtoModel;
    }

    public void setMeetingCtoModel(MeetingCtoModel meetingCtoModel) {
        this.meetingCtoModel = meetingCtoModel;
    }

    public String getRoomId() {
        return meetingCtoModel == null ? null : meetingCtoModel.getRoomId();
    }

    public void addListener(MeetingListener listener) {
        listeners.add(listener);
    }

    public void removeListener(MeetingListener listener) {
        listeners.remove(listener);
    }

    public void addEventHandler(SimpleEventHandler handler) {
        eventHandlers.add(handler);
    }

    public void removeEventHandler(SimpleEventHandler handler) {
        eventHandlers.remove(handler);
    }

    /**
     * The server has taken the new title: the room and the listeners get it.
     */
    public void setTitle(String title) {
        meetingCtoModel.setTitle(title);
        for (MeetingListener listener : new ArrayList<>(listeners)) {
            listener.onTitleChanged(title);
        }
    }

    /**
     * The meeting has ended for this user: each callback hears onDestroy, and the room is
     * forgotten.
     */
    public void release() {
        List<MeetingListener> all = new ArrayList<>(listeners);
        meetingCtoModel = null;
        for (MeetingListener listener : all) {
            if (listener instanceof MeetingCallback) {
                ((MeetingCallback) listener).onDestroy(false);
            }
        }
    }
}
