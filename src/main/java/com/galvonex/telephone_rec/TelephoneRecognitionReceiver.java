/*
 * Handles call-state broadcasts sent through sendStateBroadcast. Four checks must all pass: two
 * preference switches, a non-empty open token, and PermissionChecker.hasPermission. When they do,
 * a ringing state with a number starts a lookup, and any other state closes the card. The lookup
 * runs through AsyncRunner: fixed blocked and special numbers first (skipped in mixed cloud), then
 * a synced internal person by default phone, then an outside contact. The first match goes to
 * RecognitionWindowManager.Builder for display.
 */
package com.galvonex.telephone_rec;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import config.UserCache;

import appconfig.PhoneConstants;

import appcontext.AppContextHolder;

import cloud.MixedCloudChecker;

import com.melvenix.android.dao.PersonDao;
import com.melvenix.android.data.prefs.UserPrefs;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.utils.AsyncRunner;

import floatwindow.PermissionChecker;


import java.util.List;

import logging.Logger;

import app.prefs.AppPrefs;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Consumer;


public class TelephoneRecognitionReceiver extends BroadcastReceiver {

    private static final String TAG = TelephoneRecognitionReceiver.class.getSimpleName();

    private void showRecognitionWindow(String mPhoneNumber) {

        Logger.e(TAG, "readyToShowWindow: ");

        // Closes any card left from an earlier call before the lookup starts, so no old card stays
        // up while the query runs.
        RecognitionWindowManager.getInstance().dismiss();

        AsyncRunner.run(
                new ObservableOnSubscribe<RecognitionInfo>() {
                    @Override
                    public void subscribe(ObservableEmitter<RecognitionInfo> emitter) throws Exception {
                        // The fixed number lists are checked only outside mixed cloud; in mixed
                        // cloud the lookup goes straight to the person database.
                        if (!MixedCloudChecker.isMixedCloud()) {
                            for (String phoneNumber : PhoneConstants.blockedNumbers) {
                                if (TextUtils.equals(phoneNumber, mPhoneNumber)) {
                                    // Emits a result that carries only tip text and returns early,
                                    // so the person queries below are skipped.
                                    emitter.onNext(new RecognitionInfo(PhoneConstants.blockedTip));
                                    emitter.onComplete();
                                    return;
                                }
                            }

                            for (String phoneNumber : PhoneConstants.specialNumbers) {
                                if (TextUtils.equals(phoneNumber, mPhoneNumber)) {
                                    emitter.onNext(new RecognitionInfo(PhoneConstants.specialTip));
                                    emitter.onComplete();
                                    return;
                                }
                            }
                        }

                        // Matches persons with sychFlag 1, the lowest status bit set, and a
                        // defaultPhone equal to the number. If several match, only the first one
                        // is used.
                        List<PersonDetail> list = PersonDao.getInstance().queryByCondition("sychFlag=1 and (status&1)==1 and defaultPhone=? ", mPhoneNumber);
                        if (list.isEmpty()) {

                            // Reached only when no internal person matched. If no outside contact
                            // matches either, nothing is emitted, and no card is shown.
                            PersonDetail outPerson = PersonDao.getInstance().findOutPerson(mPhoneNumber, true);
                            if (outPerson != null) {
                                Logger.e(TAG, "subscribe: outPerson");
                                emitter.onNext(new RecognitionInfo(outPerson, true));
                            } else {
                                Logger.e(TAG, "subscribe: outPerson empty");
                            }
                        } else {
                            Logger.e(TAG, "subscribe: inner");
                            emitter.onNext(new RecognitionInfo(list.get(0), false));
                        }

                        // Reached in every path that did not return early, including when nothing
                        // was emitted.
                        emitter.onComplete();
                    }
                },
                new Consumer<RecognitionInfo>() {
                    @Override
                    public void accept(RecognitionInfo person) throws Exception {
                        // A tip result has phone set and person null, so show uses phone mode. A
                        // person result has phone null, so person mode is used, with isOuter
                        // choosing between company and department.
                        new RecognitionWindowManager.Builder()
                                .setOuter(person.isOuter)
                                .setPhone(person.phone)
                                .setPerson(person.person)
                                .show();
                    }
                });
    }

    public static void sendStateBroadcast(Context context, int state, String phoneNumber) {
        // Targets this receiver explicitly by class and passes the state and number under the keys
        // that onReceive reads.
        Intent intent = new Intent(context, TelephoneRecognitionReceiver.class);
        intent.putExtra("state", state);
        intent.putExtra("phoneNumber", phoneNumber);
        context.sendBroadcast(intent);
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        Logger.e(TAG, "onReceive: ");

        //获取来电状态
        int callState = intent.getIntExtra("state", 0);
        //获取来电手机号
        String phoneNumber = intent.getStringExtra("phoneNumber");

        // All four checks must pass. If any one fails, the broadcast is ignored completely, so a
        // non-ringing state does not close an open card in that case.
        if (AppPrefs.isPhoneReceiverEnabled()
                && !TextUtils.isEmpty(UserCache.getInstance().getOpenToken())
                && UserPrefs.isEnablePhoneReceiver()
                && PermissionChecker.hasPermission(AppContextHolder.getContext())) {

            Logger.e(TAG, "onReceive: process");

            // A missing state reads as 0, which equals CALL_STATE_IDLE, and a missing number reads
            // as null. Ringing with an empty number falls to the else branch and closes the card.
            if (callState == TelephonyManager.CALL_STATE_RINGING && !TextUtils.isEmpty(phoneNumber)) {
                showRecognitionWindow(phoneNumber);
            } else {
                RecognitionWindowManager.getInstance().dismiss();
            }
        }
    }

    /**
     * Holds either tip text in phone (with person null), or a matched person with its outer flag
     * (with phone null).
     */
    private static class RecognitionInfo {
        private PersonDetail person;
        private boolean isOuter;
        private String phone;

        private RecognitionInfo(String phone) {
            this.phone = phone;
        }

        private RecognitionInfo(PersonDetail person, boolean isOuter) {
            this.person = person;
            this.isOuter = isOuter;
        }
    }
}
