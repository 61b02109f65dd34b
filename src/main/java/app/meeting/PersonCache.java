/*
 * Caches person details by user id, starting with the signed-in user, and loads misses from the
 * "person" service. getPerson and fetchPersonFromServer block the calling thread, while
 * getPersonAsync and getPersonsAsync normalize ids, fetch on a private HandlerThread and deliver
 * results on the main thread. The map is synchronized because the worker thread, the main thread
 * and other callers all touch it. Once release quits the thread, lookups return null or stop
 * calling back, except for async cache hits.
 */
package app.meeting;

import android.annotation.SuppressLint;
import android.os.HandlerThread;

import androidx.annotation.WorkerThread;

import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.service.IPersonService;

import app.live.LivePerson;
import io.reactivex.Observable;
import locator.ServiceLocator;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class PersonCache {

    private static final String TAG = "e";

    private IPersonService personService;
    private Map<String, LivePerson> cache;
    private HandlerThread workerThread;

    public PersonCache() {
        // Started here; its looper backs every async load, and each public loader treats a thread
        // that is no longer alive as released.
        workerThread = new HandlerThread(TAG);
        workerThread.start();
        cache = Collections.synchronizedMap(new LinkedHashMap<String, LivePerson>());

        this.personService = (IPersonService) ServiceLocator.getInstance()
                .getService("person");

        // Sets wbUserId on the signed-in user's detail so it matches its cache key.
        String uid = Me.get().userId;
        PersonDetail detail = Me.get().getMe();
        detail.wbUserId = uid;
        cache.put(uid, new LivePerson(uid, detail));
    }

    @WorkerThread
    public PersonDetail getPerson(String wbUserId) {
        if (!workerThread.isAlive()) {
            return null;
        }
        LivePerson person = cache.get(wbUserId);

        if (person != null) {
            return person.getPersonDetail();
        }

        person = fetchPerson(wbUserId);

        if (person != null) {
            return person.getPersonDetail();
        }
        return null;
    }

    /**
     * Same flow as getPerson but passes true to executeDetail; a cache hit still returns first, so
     * the flag only matters on a miss.
     */
    public PersonDetail fetchPersonFromServer(String wbUserId) {
        if (!workerThread.isAlive()) {
            return null;
        }
        LivePerson person = cache.get(wbUserId);

        if (person != null) {
            return person.getPersonDetail();
        }

        PersonDetail detail = personService.executeDetail(wbUserId, true);
        if (detail != null) {
            cache.put(wbUserId, new LivePerson(wbUserId, detail));
            return detail;
        }
        return null;
    }

    /**
     * Removes every "_2" anywhere in the id, so "ab_2" becomes "ab" and "a_2b_2" also becomes
     * "ab"; null stays null.
     */
    private String normalizeId(String id) {
        if (id == null) return null;
        return id.replace("_2", "");
    }

    @WorkerThread
    private LivePerson fetchPerson(String wbUserId) {
        PersonDetail detail = personService.executeDetail(wbUserId, false);
        if (detail != null) {
            LivePerson person = new LivePerson(wbUserId, detail);
            cache.put(wbUserId, person);
            return person;
        }
        return null;
    }

    /**
     * Mutates ids: cached ids are removed and their persons are added first, and the rest go to
     * one executeDetails call whose results are cached under each detail's own wbUserId. The
     * returned list therefore puts cached persons before fetched ones, not in request order.
     */
    private List<LivePerson> takeCached(List<String> ids) {
        List<LivePerson> persons = new ArrayList<>();
        Iterator<String> iterator = ids.iterator();

        while (iterator.hasNext()) {
            String id = iterator.next();
            if (cache.containsKey(id)) {
                persons.add(cache.get(id));
                iterator.remove();
            }
        }

        // A request that is fully cached skips the service call.
        if (ids.isEmpty()) {
            return persons;
        }
        List<PersonDetail> details = personService.executeDetails(ids, false);
        for (PersonDetail detail : details) {
            LivePerson person = new LivePerson(detail.wbUserId, detail);
            cache.put(detail.wbUserId, person);
            persons.add(person);
        }
        return persons;
    }

    /**
     * quitSafely lets messages that are already due finish before the looper stops.
     */
    public void release() {
        workerThread.quitSafely();
        cache.clear();
    }

    /**
     * A PersonsCallback that ignores its result; loading with it still fills the cache.
     */
    public static class EmptyPersonsCallback implements PersonsCallback {
        @Override
        public void onPersonsLoaded(List<LivePerson> persons) {

        }
    }

    public interface PersonsCallback {
        void onPersonsLoaded(List<LivePerson> persons);
    }

    public interface PersonCallback {
        void onPersonLoaded(LivePerson person);
    }

    /**
     * A cache hit calls back at once on the calling thread, even after release; otherwise nothing
     * is delivered when the thread is dead or the fetch returns null or throws.
     */
    @SuppressLint("CheckResult")
    public void getPersonAsync(String wbUserId, final PersonCallback callback) {
        final String personId = normalizeId(wbUserId);
        final LivePerson cache = this.cache.get(personId);
        if (cache != null) {
            callback.onPersonLoaded(cache);
            return;
        }
        if (!workerThread.isAlive()) {
            return;
        }

        Observable.create(new ObservableOnSubscribe<LivePerson>() {

            @Override
            public void subscribe(ObservableEmitter<LivePerson> emitter) {
                try {
                    LivePerson person = fetchPerson(personId);
                    if (person != null) {
                        emitter.onNext(person);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    emitter.onComplete();
                }
            }
        })
                .subscribeOn(AndroidSchedulers.from(workerThread.getLooper()))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<LivePerson>() {
                    @Override
                    public void accept(LivePerson person) throws Exception {
                        callback.onPersonLoaded(person);
                    }
                });
    }

    @SuppressLint("CheckResult")
    public void getPersonsAsync(List<String> wbUserId, final PersonsCallback callback) {
        // Builds a fresh list, so takeCached's removals never reach the caller's list.
        final List<String> ids = new ArrayList<>(wbUserId.size());

        for (String id : wbUserId) {
            ids.add(normalizeId(id));
        }

        fetchPersonsAsync(ids, callback);
    }

    @SuppressLint("CheckResult")
    private void fetchPersonsAsync(final List<String> ids, final PersonsCallback callback) {
        if (!workerThread.isAlive()) {
            return;
        }
        Observable.create(new ObservableOnSubscribe<List<LivePerson>>() {

            @Override
            public void subscribe(ObservableEmitter<List<LivePerson>> emitter) {
                // On an exception, onNext is skipped and the callback is not called; onComplete
                // runs in the finally either way.
                try {
                    List<LivePerson> list = takeCached(ids);
                    emitter.onNext(list);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    emitter.onComplete();
                }

            }
        })
                .subscribeOn(AndroidSchedulers.from(workerThread.getLooper()))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<LivePerson>>() {
                    @Override
                    public void accept(List<LivePerson> persons) throws Exception {
                        callback.onPersonsLoaded(persons);
                    }
                });
    }
}
