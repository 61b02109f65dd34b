package com.galvonex.utils;

import android.os.Handler;
import android.os.Looper;

import com.dornemex.eas.eclite.model.PersonDetail;
import com.melvenix.android.dao.PersonDao;

import java.util.Collections;

import common.ActivityUtils;
import config.Constants;

/**
 * Finds one person: on the device first, else from the server into the device's store; the
 * callback hears on the main thread whether the person was found.
 */
public class PersonFetcher {

    public interface Callback {
        void onResult(boolean result, PersonDetail detail);
    }

    public static void fetchPerson(final String userId, final Callback callback) {
        new Thread(() -> {
            boolean ext = userId.endsWith(Constants.OUTER_ENDING);
            PersonDetail detail = PersonDao.getInstance().queryPerson(userId, ext);
            if (detail == null && ActivityUtils.syncPersons(Collections.singletonList(userId))) {
                detail = PersonDao.getInstance().queryPerson(userId, ext);
            }
            final PersonDetail found = detail;
            new Handler(Looper.getMainLooper()).post(() -> callback.onResult(found != null, found));
        }).start();
    }
}
