/*
 * Shows one group invitation, found by the request id in the launching intent, and lets the user
 * accept or reject it. onCreate reads the id and init fetches the invite details into resultData.
 * loadMembers then resolves every involved person from the local person cache, syncing any misses,
 * and loads the group, all on IO threads. It merges the results into inviteData, and refreshUi
 * builds a header plus member list from it on the main thread. The agree and refuse handlers
 * depend on resultData being loaded and close the screen once the server accepts the decision.
 */
package com.galvonex.im.group.invite;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ConcatAdapter;
import androidx.recyclerview.widget.RecyclerView;

import common.ActivityUtils;
import common.ResourceUtils;
import common.ToastUtils;

import com.melvenix.android.dao.PersonDao;
import com.melvenix.android.dao.XTMessageDataHelper;
import com.melvenix.android.ui.SwipeBackActivity;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.ten.cyzj.R;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.AddUserDetailRequest;
import com.galvonex.request.AddUserDetailRequest.ResultData;
import com.galvonex.request.DetermineGroupInviteRequest;
import com.galvonex.ui.dialog.CommonDialog;
import com.galvonex.utils.dialog.MyDialogBase;

import constants.GroupConstants;
import io.reactivex.Observable;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function3;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;


import org.apache.commons.collections.CollectionUtils;


public class GroupInviteDetailActivity extends SwipeBackActivity {

    /**
     * Read from the "request_id" extra in onCreate and sent unchanged with both the details
     * request and the decision request.
     */
    private String requestId;
    /**
     * Stays null until the details request succeeds; confirmInvite ignores clicks while it is
     * null.
     */
    private ResultData resultData;
    /**
     * Assigned only with a loaded result, just before refreshUi reads its maps.
     */
    private InviteData inviteData;

    /**
     * Outcome of one queryPersons pass. allResolved is false only when the sync fails and some ids
     * are still covered neither by the cache nor by the inviter params.
     */
    private static class MemberResult {
        private boolean allResolved;
        private List<PersonDetail> persons;

        private MemberResult(boolean allResolved, List<PersonDetail> persons) {
            this.allResolved = allResolved;
            this.persons = persons;
        }
    }

    /**
     * Wrapping the group lets the stream always emit one item, even when the lookup gives null,
     * since RxJava 2 does not accept null items.
     */
    private static class GroupResult {
        private Group group;

        private GroupResult(Group group) {
            this.group = group;
        }
    }

    /**
     * loaded tells the failure marker (no-arg constructor) apart from a complete result carrying
     * both maps and the group.
     */
    private static class InviteData {
        private boolean loaded;
        private Map<String, PersonDetail> personMap;
        private Map<String, ResultData.InviterParams> inviterMap;
        private Group group;

        public InviteData() {
            loaded = false;
        }

        public InviteData(Map<String, PersonDetail> personMap, Map<String, ResultData.InviterParams> inviterMap, Group group) {
            loaded = true;
            this.personMap = personMap;
            this.inviterMap = inviterMap;
            this.group = group;
        }
    }

    /**
     * The extra key must match the one read in onCreate.
     */
    public static Intent createIntent(final Context context, final String requestId) {
        Intent intent = new Intent(context, GroupInviteDetailActivity.class);
        intent.putExtra("request_id", requestId);
        return intent;
    }

    @Override
    protected void setupTitleBar() {
        super.setupTitleBar();
        titleBar.setTopTitle(R.string.title_group_invite_detail);
    }

    public void onClickAgree(View view) {
        confirmInvite(true);
    }

    public void onClickRefuse(View view) {
        confirmInvite(false);
    }

    /**
     * With one invitee the decision is sent at once. With more, a dialog asks to agree or reject
     * for all, and the request goes out only when OK is pressed.
     */
    private void confirmInvite(final boolean agree) {
        if (resultData == null || resultData.inviteeList == null || resultData.inviteeList.isEmpty()) {
            return;
        }
        if (resultData.inviteeList.size() == 1) {
            submitInviteResult(agree);
            return;
        }
        new CommonDialog.Builder(this)
                .setMessage(agree ? R.string.im_group_invite_agree_all : R.string.im_group_invite_reject_all)
                .setCancelButton()
                .setOkButton(new MyDialogBase.DialogClickListener() {
                    @Override
                    public void onClick(View v) {
                        submitInviteResult(agree);
                    }
                })
                .create().show();
    }

    /**
     * The server takes 1 for agree and 2 for refuse. On failure the server message is toasted and
     * the screen stays open; on success it closes.
     */
    private void submitInviteResult(final boolean agree) {
        // 1 = agree, 2 = refuse
        NetManager.getInstance().sendRequest(new DetermineGroupInviteRequest(requestId, agree ? 1 : 2, new Response.Callback<String>() {
            @Override
            protected void onFail(final NetworkException exception) {
                ToastUtils.showToastText(exception.getErrorMessage());
            }

            @Override
            protected void onSuccess(final String result) {
                ToastUtils.showToastRes(agree ? R.string.agreed : R.string.refused);
                finish();
            }
        }));
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.im_activity_group_invite_detail);
        initTitleBar(this);
        requestId = getIntent().getStringExtra("request_id");

        init();
    }

    private void init() {
        // Loads the invite details. Success stores them and starts loading the people and group;
        // failure leaves resultData null, so the action buttons do nothing.
        NetManager.getInstance().sendRequest(new AddUserDetailRequest(requestId,
                new Response.Callback<AddUserDetailRequest.ResultData>() {
                    @Override
                    protected void onFail(final NetworkException exception) {
                        // This one error code swaps in an in-page panel whose button closes the
                        // screen. Every other failure is only toasted.
                        if (exception.getErrorCode() == 1001007) {
                            final View permissionView = findViewById(R.id.im_act_group_invite_detail_group_permission);
                            permissionView.setVisibility(View.VISIBLE);

                            findViewById(R.id.im_act_group_invite_detail_tv_known).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    finish();
                                }
                            });
                        } else {
                            ToastUtils.showToast(GroupInviteDetailActivity.this, exception.getErrorMessage());
                        }
                    }

                    @Override
                    protected void onSuccess(final AddUserDetailRequest.ResultData resultData) {
                        GroupInviteDetailActivity.this.resultData = resultData;
                        // Copied so that appending the inviter does not change
                        // resultData.inviteeList. For example, invitees [a, b] with inviter c give
                        // [a, b, c]; with inviter a the list stays [a, b].
                        List<String> personIds = new ArrayList<>(GroupInviteDetailActivity.this.resultData.inviteeList);
                        if (!personIds.contains(GroupInviteDetailActivity.this.resultData.inviterId)) {
                            personIds.add(GroupInviteDetailActivity.this.resultData.inviterId);
                        }
                        // status 0: invite not yet handled
                        if (GroupInviteDetailActivity.this.resultData.status != 0 &&
                                !TextUtils.isEmpty(GroupInviteDetailActivity.this.resultData.operatorId)
                                && !personIds.contains(GroupInviteDetailActivity.this.resultData.operatorId)) {
                            personIds.add(GroupInviteDetailActivity.this.resultData.operatorId);
                        }
                        // The invitee params map serves as the fallback for ids that cannot be
                        // resolved, both in queryPersons and when names are shown.
                        loadMembers(personIds, resultData.getInviteeParams());
                    }
                }));
    }

    @SuppressLint("CheckResult")
    private void loadMembers(final List<String> personIds, final Map<String, ResultData.InviterParams> inviterParams) {
        //加载被邀请人和邀请人
        final List<String> externalPersonIds = new ArrayList<>();
        final List<String> internalPersonIds = new ArrayList<>();
        // Empty ids are dropped and the "_ext" suffix decides which query each id goes to. For
        // example, ["u1", "u2_ext", ""] gives external [u2_ext] and internal [u1].
        if (CollectionUtils.isNotEmpty(personIds)) {
            for (int i = 0; i < personIds.size(); i++) {
                String id = personIds.get(i);
                if (TextUtils.isEmpty(id)) {
                    continue;
                }
                if (id.endsWith("_ext")) {
                    externalPersonIds.add(id);
                } else {
                    internalPersonIds.add(id);
                }
            }
        }

        // Each source makes one blocking call and emits exactly one item. The subscribeOn(io)
        // applied at the zip keeps these cache, network and database calls off the main thread.
        Observable<MemberResult> externalObs = Observable.create(new ObservableOnSubscribe<MemberResult>() {
            @Override
            public void subscribe(@androidx.annotation.NonNull ObservableEmitter<MemberResult> emitter) throws Exception {
                MemberResult memberResult = queryPersons(true, externalPersonIds, inviterParams);
                emitter.onNext(memberResult);
                emitter.onComplete();
            }
        });

        Observable<MemberResult> internalObs = Observable.create(new ObservableOnSubscribe<MemberResult>() {
            @Override
            public void subscribe(@androidx.annotation.NonNull ObservableEmitter<MemberResult> emitter) throws Exception {
                MemberResult memberResult = queryPersons(false, internalPersonIds, inviterParams);
                emitter.onNext(memberResult);
                emitter.onComplete();
            }
        });

        Observable<GroupResult> groupObs = Observable.create(new ObservableOnSubscribe<GroupResult>() {
            @Override
            public void subscribe(@androidx.annotation.NonNull ObservableEmitter<GroupResult> emitter) throws Exception {
                // Reads the field resultData, which init set before calling loadMembers.
                GroupResult memberResult = loadGroup(resultData.groupId);
                emitter.onNext(memberResult);
                emitter.onComplete();
            }
        });

        // zip waits until all three sources have emitted, so the combiner and the consumer each
        // run once per load.
        Observable.zip(externalObs.subscribeOn(Schedulers.io()), internalObs.subscribeOn(Schedulers.io()), groupObs.subscribeOn(Schedulers.io()), new Function3<MemberResult, MemberResult, GroupResult, InviteData>() {
            @NonNull
            @Override
            public InviteData apply(@NonNull MemberResult externalResult, @NonNull MemberResult internalResult, @NonNull GroupResult groupResult) throws Exception {
                // Either side being unresolved turns the whole load into a failure, which the
                // consumer reports with a toast.
                if (!externalResult.allResolved || !internalResult.allResolved) {
                    return new InviteData();
                }
                List<PersonDetail> externalPersons = externalResult.persons;
                List<PersonDetail> internalPersons = internalResult.persons;

                // Keyed by person id. Internal entries are put last, so they overwrite external
                // ones with the same id.
                Map<String, PersonDetail> personsMap = new HashMap<>();
                if (CollectionUtils.isNotEmpty(externalPersons)) {
                    for (PersonDetail p : externalPersons) {
                        if (p == null) {
                            continue;
                        }
                        personsMap.put(p.id, p);
                    }
                }
                if (CollectionUtils.isNotEmpty(internalPersons)) {
                    for (PersonDetail p : internalPersons) {
                        if (p == null) {
                            continue;
                        }
                        personsMap.put(p.id, p);
                    }
                }
                return new InviteData(personsMap, inviterParams, groupResult.group);
            }
        })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<InviteData>() {
                    @Override
                    public void accept(InviteData inviteData) throws Exception {
                        if (inviteData.loaded) {
                            GroupInviteDetailActivity.this.inviteData = inviteData;
                            refreshUi();
                        } else {
                            ToastUtils.showToast(GroupInviteDetailActivity.this, "加载失败");
                        }
                    }
                });
    }

    private void refreshUi() {
        // Same split as in loadMembers, but over the invitees only. Putting external ids before
        // internal ones fixes the order of the member list.
        final List<String> ext = new ArrayList<>();
        final List<String> inte = new ArrayList<>();
        for (String item : resultData.inviteeList) {
            if (TextUtils.isEmpty(item)) {
                continue;
            }
            if (item.endsWith("_ext")) {
                ext.add(item);
            } else {
                inte.add(item);
            }
        }

        final TextView handledView = findViewById(R.id.im_act_group_invite_detail_handled);
        // status 0: invite not yet handled, 1: agreed
        boolean isPending = (resultData.status == 0);
        // The handled label and the action bar are shown in turn. INVISIBLE, unlike GONE, keeps
        // the action bar's space in the layout after handling.
        handledView.setVisibility(isPending ? View.GONE : View.VISIBLE);
        findViewById(R.id.im_act_group_invite_detail_group_action).setVisibility(isPending ? View.VISIBLE : View.INVISIBLE);
        if (!isPending) {
            // The operator is named only when it is someone other than the current user. Otherwise
            // the plain agreed or refused text is used.
            if (!Me.get().isCurrentMe(resultData.operatorId) && !TextUtils.isEmpty(resultData.operatorId)) {
                String operatorName = null;
                // The cached person comes first, with the invite params name as fallback. If both
                // are missing, the generic text below is used.
                final PersonDetail operator = inviteData.personMap.get(resultData.operatorId);
                if (operator != null) {
                    operatorName = operator.name;
                } else {
                    final ResultData.InviterParams operatorParams = inviteData.inviterMap.get(resultData.operatorId);
                    if (operatorParams != null) {
                        operatorName = operatorParams.name;
                    }
                }
                if (!TextUtils.isEmpty(operatorName)) {
                    // Any status other than 1 is shown with the reject wording.
                    handledView.setText(ResourceUtils.formatString(resultData.status == 1 ? R.string.im_group_invite_format_agree : R.string.im_group_invite_format_reject, operatorName));
                } else {
                    handledView.setText(resultData.status == 1 ? getString(R.string.agreed) : getString(R.string.refused));
                }
            } else {
                handledView.setText(resultData.status == 1 ? getString(R.string.agreed) : getString(R.string.refused));
            }
        }

        final List<String> memberList = new ArrayList<>(ext);
        memberList.addAll(inte);

        // The header gets the inviter's cached details and params, either of which may be null,
        // plus the group.
        final GroupInviteHeaderAdapter headerAdapter = new GroupInviteHeaderAdapter(this, resultData.inviterId, inviteData.personMap.get(resultData.inviterId), inviteData.inviterMap.get(resultData.inviterId), inviteData.group);
        // The last argument is true only when the group id ends with
        // GroupConstants.GROUP_ID_SUFFIX; a null or empty id gives false.
        final GroupInviteMemberAdapter memberAdapter = new GroupInviteMemberAdapter(this, memberList, inviteData.personMap, inviteData.inviterMap, !TextUtils.isEmpty(resultData.groupId) && resultData.groupId.endsWith(GroupConstants.GROUP_ID_SUFFIX));
        final ConcatAdapter concatAdapter = new ConcatAdapter(headerAdapter, memberAdapter);
        final RecyclerView recyclerView = findViewById(R.id.im_act_group_invite_detail_rv);
        recyclerView.setAdapter(concatAdapter);

        // The count covers non-empty invitee ids only, so three invitees and one blank entry give
        // a title ending in "(3)".
        titleBar.setTopTitle(ResourceUtils.getString(R.string.title_group_invite_detail) + "(" + memberList.size() + ")");
    }

    /**
     * A local, blocking query. It runs only on the IO thread through groupObs.
     */
    private GroupResult loadGroup(String groupId) {
        final Group group = XTMessageDataHelper.queryGroup(groupId, null, false);
        return new GroupResult(group);
    }

    /**
     * Checks the local cache first and, for ids it lacks, syncs them from the network. The list it
     * returns may be null or still incomplete, which the zip combiner allows for.
     */
    private MemberResult queryPersons(boolean external, List<String> targetPersonIds, Map<String, ResultData.InviterParams> inviterArr) {
        //查缓存
        boolean allResolved = true;
        List<PersonDetail> persons = PersonDao.getInstance().queryPersons(targetPersonIds, external, false);

        List<String> foundPersonIds = new ArrayList<>();
        if (persons != null) {
            for (PersonDetail personDetail : persons) {
                foundPersonIds.add(personDetail.id);
            }
        }
        List<String> unFoundPersonIds = new ArrayList<>(targetPersonIds);
        // The ids the cache did not return. For example, target [a, b, c] with cached [a] leaves
        // [b, c].
        unFoundPersonIds.removeAll(foundPersonIds);

        //如果没有查到，则去接口查询
        if (CollectionUtils.isNotEmpty(unFoundPersonIds)) {
            //查接口
            final boolean netOK;
            if (external) {
                netOK = ActivityUtils.syncPersons(unFoundPersonIds);
            } else {
                netOK = ActivityUtils.syncPersons(unFoundPersonIds);
            }
            // After a successful sync the cache is queried again with the full target list.
            // allResolved stays true even if some ids are still missing.
            if (netOK) {
                //网络查询成功，则从缓存重新查询
                persons = PersonDao.getInstance().queryPersons(targetPersonIds, external, false);
            } else {
                // Ids that have invite params can still be shown by name, so they do not count as
                // unresolved. With [b, c] left and param keys {b}, [c] remains and allResolved
                // becomes false.
                unFoundPersonIds.removeAll(inviterArr.keySet());
                allResolved = unFoundPersonIds.isEmpty();
            }
        }
        return new MemberResult(allResolved, persons);
    }
}
