/*
 * Coalesces meeting refresh requests and publishes the resulting meeting state on EventBus. The
 * constructor builds one long-lived main-thread stream and keeps its emitter in trigger. refresh
 * pushes into that emitter, throttled to one load per second. Each load reads banner tips on an io
 * thread, turns them into an EmptyState, a single MeetingEntry or a ListState, and posts the
 * result back on the main thread.
 */
package app.meeting;

import android.annotation.SuppressLint;

import com.galvonex.meeting.common.init.MeetingDelegateHelper;
import com.galvonex.meeting.common.list.AbsMeetingItem;

import banner.BannerTip;
import app.meetingstate.EmptyState;
import app.meetingstate.ListState;
import app.meetingstate.MeetingEntry;
import app.meetingstate.MeetingState;
import support.NetworkStateUtils;
import common.EventBus;
import io.reactivex.Emitter;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class MeetingRefreshManager {

    private final Map<Integer, BannerTip> meetingEntries = new HashMap<>();

    private String meetingId;
    private int meetingCount = 0;

    private Emitter<Boolean> trigger;

    private boolean pending = false;

    @SuppressLint("CheckResult")
    private MeetingRefreshManager() {
        // Subscription is scheduled onto the main thread, so trigger can still be null just after
        // construction; refresh then sets pending, and this body fires once for it when the
        // emitter arrives.
        Observable.create(new ObservableOnSubscribe<Boolean>() {

            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) {
                trigger = emitter;
                if (pending) {
                    trigger.onNext(true);
                }
            }
        })
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .throttleLatest(1000L, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread(), true)
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean trigger) throws Exception {
                        loadMeetings();
                    }
                });
    }

    private static MeetingRefreshManager instance;

    public static MeetingRefreshManager getInstance() {
        if (instance == null) {
            instance = new MeetingRefreshManager();
        }
        return instance;
    }

    /**
     * Called by MeetingManager.endMeeting.
     */
    public void clear() {
        meetingEntries.clear();
    }

    @SuppressLint("CheckResult")
    public void refresh() {
        // Requests made while the network is unavailable are dropped rather than saved in pending.
        if (NetworkStateUtils.isNetworkAvailable()) {
            Emitter<Boolean> trigger = this.trigger;
            if (trigger != null) {
                trigger.onNext(true);
            } else {
                pending = true;
            }
        }
    }

    @SuppressLint("CheckResult")
    private void loadMeetings() {
        Observable.create(new ObservableOnSubscribe<MeetingState>() {

            @Override
            public void subscribe(ObservableEmitter<MeetingState> emitter) throws Exception {
                List<BannerTip> bannerTips = MeetingDelegateHelper.INSTANCE.getBannerTips(true);
                List<AbsMeetingItem> items = new ArrayList<>();
                MeetingEntry meetingEntry = null;
                // Items come from every visible tip, but the entry and meetingId come only from
                // the first visible one.
                for (BannerTip bannerTip : bannerTips) {
                    if (!bannerTip.isHidden()) {
                        items.addAll(bannerTip.getItems());
                        if (meetingEntry == null) {
                            meetingEntry = bannerTip.getEntry();
                            meetingId = bannerTip.getEntry().getMeetingId();
                        }
                    }
                }
                // Example: two visible tips with one item each give a count of 2 and a ListState;
                // a single item gives that tip's entry, or EmptyState if no entry was found.
                meetingCount = items.size();
                if (meetingCount == 0) {
                    emitter.onNext(new EmptyState());
                    emitter.onComplete();
                } else if (meetingCount == 1) {
                    if (meetingEntry == null) {
                        emitter.onNext(new EmptyState());
                        emitter.onComplete();
                    } else {
                        emitter.onNext(meetingEntry);
                        emitter.onComplete();
                    }
                } else {
                    emitter.onNext(new ListState(items));
                    emitter.onComplete();
                }
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<MeetingState>() {
                    @Override
                    public void accept(MeetingState entry) throws Exception {
                        EventBus.getInstance().post(entry);
                    }
                });
    }

}
