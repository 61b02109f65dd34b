package com.galvonex.group.abs;

import android.app.Application;
import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.utils.AsyncRunner;
import com.melvenix.android.dao.PersonDao;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import app.contacts.model.PersonIndexData;
import app.contacts.model.PersonList;
import common.ActivityUtils;
import io.reactivex.ObservableOnSubscribe;

/**
 * A group's members for a member list: loaded from the group (its members kept on the device,
 * fetched where missing), sorted under their letters with the managers that the listener collects
 * on top, and searched by name.
 */
public abstract class AbsGroupMemberViewModel extends AndroidViewModel {

    /** How a screen sorts its members: who counts as a manager, who else joins the list. */
    public interface MemberListener {
        /** Managers on top of the sorted members. */
        void appendManagers(List<PersonDetail> members);

        /** True where the person is a manager, listed apart from the others. */
        boolean collectManager(PersonDetail personDetail);

        /** Called with the members who are no managers, to add others. */
        void fillParticipants(Group group, List<PersonDetail> members);
    }

    public static class DefaultMemberListener implements MemberListener {
        @Override
        public void appendManagers(List<PersonDetail> members) {
        }

        @Override
        public boolean collectManager(PersonDetail personDetail) {
            return false;
        }

        @Override
        public void fillParticipants(Group group, List<PersonDetail> members) {
        }
    }

    private static final String OTHER_LETTER = "#";

    /** The members listed, managers included, as last loaded or added to. */
    protected List<PersonDetail> members = new ArrayList<>();
    /** Everyone who may be found by a search. */
    private final List<PersonDetail> persons = new ArrayList<>();
    private final MutableLiveData<PersonIndexData> indexData = new MutableLiveData<>();
    private final MutableLiveData<PersonList> searchResult = new MutableLiveData<>();
    private final MutableLiveData<Boolean> finishEvent = new MutableLiveData<>();
    private final MutableLiveData<Boolean> sideVisible = new MutableLiveData<>();
    private MemberListener listener;
    private Group group;
    private String groupId;

    public AbsGroupMemberViewModel(@NonNull Application application) {
        super(application);
    }

    protected MemberListener createListener() {
        return new DefaultMemberListener();
    }

    /** The group given, or else the one of the id kept on the device. */
    public void init(String groupId, String userId, Group group) {
        this.groupId = groupId;
        if (group != null) {
            this.group = group;
        }
        listener = createListener();
    }

    public void loadMembers() {
        AsyncRunner.run((ObservableOnSubscribe<PersonIndexData>) emitter -> {
            if (group == null && groupId != null) {
                group = Cache.getGroup(groupId);
            }
            if (group == null) {
                finishEvent.postValue(true);
                return;
            }
            if (group.paticipant == null) {
                group.paticipant = queryParticipants(group);
            }
            List<PersonDetail> list = new ArrayList<>();
            synchronized (persons) {
                persons.clear();
                for (PersonDetail person : group.paticipant) {
                    addPerson(person);
                    if (!listener.collectManager(person)) {
                        list.add(person);
                    }
                }
            }
            listener.fillParticipants(group, list);
            Pair<String[], List<PersonDetail>> letters = buildLetters(list);
            listener.appendManagers(list);
            setMembers(list);
            emitter.onNext(buildIndexData(list, letters));
        }, data -> {
            indexData.setValue(data);
            sideVisible.setValue(data.getLetters().length > 0);
        });
    }

    /** The group's members other than the user, kept on the device; those missing are fetched first. */
    private static List<PersonDetail> queryParticipants(Group group) {
        List<String> ids = new ArrayList<>();
        for (String id : group.paticipantIds == null ? Collections.<String>emptyList() : group.paticipantIds) {
            if (!Me.get().isCurrentMe(id)) {
                ids.add(id);
            }
        }
        List<PersonDetail> found = kept(ids);
        if (found.size() < ids.size()) {
            ActivityUtils.syncPersons(ids);
            found = kept(ids);
        }
        return found;
    }

    private static List<PersonDetail> kept(List<String> ids) {
        List<PersonDetail> found = PersonDao.getInstance().queryPersons(ids, false, false);
        found.addAll(PersonDao.getInstance().queryPersons(ids, true, false));
        return found;
    }

    /** Shows the members whose name holds the text; all of them under their letters when it is empty. */
    public void search(String text) {
        if (TextUtils.isEmpty(text)) {
            PersonIndexData data = indexData.getValue();
            if (data != null) {
                indexData.setValue(data);
                sideVisible.setValue(data.getLetters().length > 0);
            }
            return;
        }
        List<PersonDetail> found = new ArrayList<>();
        synchronized (persons) {
            for (PersonDetail person : persons) {
                if (person.name != null && person.name.toLowerCase(Locale.ROOT).contains(text.toLowerCase(Locale.ROOT))) {
                    found.add(person);
                }
            }
        }
        sideVisible.setValue(false);
        searchResult.setValue(new PersonList(found));
    }

    /** Makes the person findable by a search. */
    protected void addPerson(PersonDetail person) {
        synchronized (persons) {
            if (!persons.contains(person)) {
                persons.add(person);
            }
        }
    }

    protected void setMembers(List<PersonDetail> members) {
        this.members = members;
    }

    /**
     * Gives each person without one the letter of their name (A-Z, else "#"), sorts the people by
     * it (labels such as the managers' first, "#" last), and names the letters in that order.
     */
    protected Pair<String[], List<PersonDetail>> buildLetters(List<PersonDetail> list) {
        for (PersonDetail person : list) {
            if (TextUtils.isEmpty(person.sortLetter)) {
                person.sortLetter = letterOf(person.name);
            }
        }
        Collections.sort(list, (a, b) -> {
            int rank = Integer.compare(rank(a.sortLetter), rank(b.sortLetter));
            if (rank != 0) {
                return rank;
            }
            int letter = a.sortLetter.compareTo(b.sortLetter);
            return letter != 0 ? letter : String.valueOf(a.name).compareToIgnoreCase(String.valueOf(b.name));
        });
        Set<String> letters = new LinkedHashSet<>();
        for (PersonDetail person : list) {
            if (rank(person.sortLetter) > 0) {
                letters.add(person.sortLetter);
            }
        }
        return Pair.create(letters.toArray(new String[0]), list);
    }

    private static String letterOf(String name) {
        char first = TextUtils.isEmpty(name) ? '#' : Character.toUpperCase(name.charAt(0));
        return first >= 'A' && first <= 'Z' ? String.valueOf(first) : OTHER_LETTER;
    }

    /** 0 a label, 1 a letter, 2 "#". */
    private static int rank(String sortLetter) {
        return OTHER_LETTER.equals(sortLetter) ? 2 : sortLetter.length() == 1 ? 1 : 0;
    }

    /** The list with the first row of each letter (or label), and the letters of the index. */
    protected PersonIndexData buildIndexData(List<PersonDetail> list, Pair<String[], List<PersonDetail>> letters) {
        Map<String, Integer> indexes = new HashMap<>();
        for (int i = list.size() - 1; i >= 0; i--) {
            indexes.put(list.get(i).sortLetter, i);
        }
        return new PersonIndexData(list, indexes, letters.first, null);
    }

    public LiveData<PersonIndexData> getIndexData() {
        return indexData;
    }

    protected MutableLiveData<PersonIndexData> getIndexLiveData() {
        return indexData;
    }

    /** The members found by a search. */
    public LiveData<PersonList> getMembers() {
        return searchResult;
    }

    public LiveData<Boolean> getFinishEvent() {
        return finishEvent;
    }

    public LiveData<Boolean> getSideVisible() {
        return sideVisible;
    }

    public Group getGroup() {
        return group;
    }

    public void setGroup(Group group) {
        this.group = group;
    }
}
