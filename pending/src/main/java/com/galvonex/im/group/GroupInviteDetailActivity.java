/*
 * Loads one group-invite request from the server, resolves everyone it names to local person
 * records, and shows them with agree/refuse buttons or a handled-status line. onCreate reads the
 * request id and calls init, which fetches the detail, stores it in resultData and builds the id
 * list for loadUsers. loadUsers runs two local queries, fetching missing "_ext" records first, and
 * zips them into map on the main thread. Only then does it call bindInviteDetail, which needs both
 * resultData and map set. respondInvite sends the decision: success closes the screen, and failure
 * shows a dialog whose dismissal runs init again.
 */
package com.galvonex.im.group;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvenix.android.dao.PersonDao;
import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.util.ExtPersonUtils;
import com.melvenix.android.util.TextViewUtils;
import common.ToastUtils;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.ten.cyzj.R;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.exception.ServerException;
import com.galvonex.networksdk.network.NetworkClient;
import com.galvonex.networksdk.network.NetworkResult;
import com.galvonex.request.AddUserDetailRequest;
import com.galvonex.request.GroupInviteHandleRequest;
import com.galvonex.utils.StatusBarHelper;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;

/**
 * 群成员邀请详情
 */
public class GroupInviteDetailActivity extends SwipeBackActivity {
    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setTopTitle(R.string.title_group_invite_detail);
        mTitleBar.setRightBtnStatus(View.INVISIBLE);
        mTitleBar.setTitlebarBackground(Color.WHITE);
    }

    /**
     * Server id of the invite request, taken from the "request_id" extra set by newIntent and sent
     * with both the detail request and the handle request.
     */
    private String requestId;
    /**
     * Holds one horizontal row per four invitees; bindInviteDetail empties and rebuilds it on
     * every bind.
     */
    private LinearLayout inviteContainer;
    /**
     * Person id to PersonDetail for every id loadUsers resolved; replaced whole on each successful
     * load and null until the first one.
     */
    private Map<String, PersonDetail> map;
    /**
     * Latest invite detail from the server; set before loadUsers starts, so it is already present
     * when bindInviteDetail reads it together with map.
     */
    private AddUserDetailRequest.ResultData resultData;

    /**
     * Fills the screen from resultData and map. The inviter, an invitee or the operator that map
     * lacks is left without a name.
     */
    private void bindInviteDetail() {
        ImageView ivInviter = (ImageView) findViewById(R.id.iv_inviter);
        TextView tvInviterName = (TextView) findViewById(R.id.tv_inviter);
        TextView tvInviteDesc = (TextView) findViewById(R.id.tv_invite_num);
        PersonDetail inviter = map.get(resultData.inviterId);
        if (inviter != null) {
            String url = ImageLoaderUtils.getSizedUrl(inviter.photoUrl, 180);
            ImageLoaderUtils.loadImage(this, url, ivInviter);
            tvInviterName.setText(inviter.name);
        }
        // The external label depends only on the id suffix, so it is shown even when map has no
        // record for the inviter.
        if (resultData.inviterId != null && resultData.inviterId.endsWith("_ext")) {
            TextViewUtils.setLabelDrawable(tvInviterName, R.drawable.contact_tip_wai_label);
        }
        // Same split as in loadUsers: empty ids are dropped, and ids ending in "_ext" are kept
        // apart so they can be listed first.
        List<String> exts = new ArrayList<>();
        List<String> personIds = new ArrayList<>();
        for (String user : resultData.inviteeList) {
            if (TextUtils.isEmpty(user)) {
                continue;
            }
            if (user.endsWith("_ext")) {
                exts.add(user);
            } else {
                personIds.add(user);
            }
        }
        // The second description string is used when at least one invitee id ends with "_ext"; the
        // count is the size of inviteeList as received, not of the filtered lists.
        tvInviteDesc.setText(getString(CollectionUtils.isEmpty(exts)
                ? R.string.group_invite_detail_invite_desc1
                : R.string.group_invite_detail_invite_desc2, resultData.inviteeList.size()));
        TextView tvBottomHandled = (TextView) findViewById(R.id.tv_bottom_handled);
        View llBtns = findViewById(R.id.ll_btns);
        // Status 0 shows the buttons; any other value shows the handled line, e.g. status 1 gives
        // the operator name followed by 已同意, and 2 or any other non-zero value gives 已拒绝.
        boolean isHandled = resultData.status != 0;
        tvBottomHandled.setVisibility(isHandled ? View.VISIBLE : View.GONE);
        // INVISIBLE rather than GONE keeps the button row's space in the layout.
        llBtns.setVisibility(isHandled ? View.INVISIBLE : View.VISIBLE);
        if (isHandled) {
            // Stays empty when there is no operator id or map lacks it, so the line then shows
            // only the status text.
            String operatorName = "";
            if (!TextUtils.isEmpty(resultData.operatorId) && map.get(resultData.operatorId) != null) {
                operatorName = map.get(resultData.operatorId).name;
            }
            tvBottomHandled.setText(operatorName);
            tvBottomHandled.append(resultData.status == 1 ? "已同意" : "已拒绝");
        }

        // External invitees come first, then the others, each group in the order the server sent
        // them.
        List<String> users = new ArrayList<>(exts);
        users.addAll(personIds);
        // Clearing first keeps a second bind, such as one after a reload, from appending duplicate
        // rows.
        inviteContainer.removeAllViews();
        for (int i = 0; i < users.size(); i++) {
            // 每行最多四个成员
            if (i % 4 == 0) {
                LinearLayout linearLayout = new LinearLayout(this);
                linearLayout.setOrientation(LinearLayout.HORIZONTAL);
                linearLayout.setGravity(Gravity.CENTER_HORIZONTAL);
                inviteContainer.addView(linearLayout, -1, -2);
            }
            // Each item goes into the most recently added row; e.g. with 6 users, i = 0 and i = 4
            // open rows, giving rows of 4 and 2.
            LinearLayout linearLayout = (LinearLayout) inviteContainer
                    .getChildAt(inviteContainer.getChildCount() - 1);
            View itemView = LayoutInflater.from(this)
                    .inflate(R.layout.group_invite_detail_item, linearLayout, false);
            linearLayout.addView(itemView);
            ImageView imageView = (ImageView) itemView.findViewById(R.id.image_view);
            TextView textView = (TextView) itemView.findViewById(R.id.text_view);
            // Only non-empty invitee ids reach this loop. Ids the local store did not return are
            // absent from map and leave their item blank.
            PersonDetail person = map.get(users.get(i));
            if (person == null) {
                continue;
            }
            textView.setText(person.name);
            // The label follows the stored record's own id, which matched the "_ext" id used for
            // the lookup.
            if (person.id.endsWith("_ext")) {
                TextViewUtils.setLabelDrawable(textView, R.drawable.contact_tip_wai_label);
            }
            ImageLoaderUtils.loadImage(this, ImageLoaderUtils.getSizedUrl(person.photoUrl, 180), imageView);
        }
    }

    /**
     * Builds the launch intent; the id goes under "request_id", the key onCreate reads back.
     */
    public static Intent newIntent(Context context, String id) {
        Intent intent = new Intent(context, GroupInviteDetailActivity.class);
        intent.putExtra("request_id", id);
        return intent;
    }

    /**
     * Splits the ids and queries each half through its own observable; zip waits for one emission
     * from each and merges them into {fetchSucceed, extList, personList} for onLoaded on the main
     * thread. A null or empty list leaves both halves empty, and the queries still run.
     */
    private void loadUsers(final List<String> users) {
        final List<String> exts = new ArrayList<>();
        final List<String> personIds = new ArrayList<>();
        if (CollectionUtils.isNotEmpty(users)) {
            for (int i = 0; i < users.size(); i++) {
                String user = users.get(i);
                if (TextUtils.isEmpty(user)) {
                    continue;
                }
                if (user.endsWith("_ext")) {
                    exts.add(user);
                } else {
                    personIds.add(user);
                }
            }
        }
        Observable<Object[]> extObservable = Observable.create(new ObservableOnSubscribe<Object[]>() {
            @Override
            public void subscribe(ObservableEmitter<Object[]> emitter) throws Exception {
                emitter.onNext(queryMatchedContacts(exts));
            }
        });

        Observable<Object[]> personObservable = Observable.create(new ObservableOnSubscribe<Object[]>() {
            @Override
            public void subscribe(ObservableEmitter<Object[]> emitter) throws Exception {
                emitter.onNext(queryContacts(personIds));
            }
        });
        Observable.zip(extObservable.subscribeOn(io.reactivex.g.a_2.baM()),
                personObservable.subscribeOn(io.reactivex.g.a_2.baM()),
                new BiFunction<Object[], Object[], Object[]>() {
                    @Override
                    public Object[] apply(Object[] ints, Object[] ints2) throws Exception {
                        // ints is {fetchSucceed, extList} from queryMatchedContacts and ints2 is
                        // {personList} from queryContacts.
                        return new Object[]{ints[0], ints[1], ints2[0]};
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Object[]>() {

                    @Override
                    public void accept(Object[] o) throws Exception {
                        onLoaded(o);
                    }

                    public void onLoaded(Object[] o) throws Exception {
                        // Only the external fetch outcome decides success; on failure a toast is
                        // shown and map and the screen stay as they were.
                        if ((Boolean) o[0]) {
                            List<PersonDetail> exts = (List<PersonDetail>) o[1];
                            List<PersonDetail> personIds = (List<PersonDetail>) o[2];
                            // Null entries are skipped, and on a duplicate id the later put wins,
                            // so a person record replaces an external one with the same id.
                            Map<String, PersonDetail> result = new HashMap<>();
                            if (CollectionUtils.isNotEmpty(exts)) {
                                for (PersonDetail ext : exts) {
                                    if (ext != null) {
                                        result.put(ext.id, ext);
                                    }
                                }
                            }
                            if (CollectionUtils.isNotEmpty(personIds)) {
                                for (PersonDetail person : personIds) {
                                    if (person != null) {
                                        result.put(person.id, person);
                                    }
                                }
                            }
                            // map must be assigned before the bind, because bindInviteDetail reads
                            // every name and photo from it.
                            map = result;
                            bindInviteDetail();
                        } else {
                            ToastUtils.showMessage(GroupInviteDetailActivity.this, "加载失败");
                        }
                    }
                });
    }

    /**
     * Wraps the local lookup in a one-element array so it can be zipped with the two-element
     * result of queryMatchedContacts.
     */
    private Object[] queryContacts(List<String> personIds) {
        List<PersonDetail> personList = PersonDao.getInstance().queryPersons(personIds, false, false);
        return new Object[]{personList};
    }

    /**
     * Looks the external ids up locally, fetches any not found through ExtPersonUtils, then
     * queries the whole list again. If that fetch fails it returns {false, first lookup}. Example:
     * exts [a_ext, b_ext] with only a_ext stored gives missed [b_ext], and a successful fetch
     * re-queries both.
     */
    private Object[] queryMatchedContacts(@NonNull List<String> exts) {
        boolean fetchSucceed = true;
        List<PersonDetail> extList = PersonDao.getInstance().queryPersons(exts, true, false);
        List<String> matchedExtIds = new ArrayList<>();
        if (extList != null) {
            for (PersonDetail ext : extList) {
                matchedExtIds.add(ext.id);
            }
        }
        // Gives the ids in exts with no matching stored record, in their original order.
        List<String> missed = (List<String>) CollectionUtils.subtract(exts, matchedExtIds);
        // 加载缺失的信息，以保证邀请的external必须要有数据
        if (CollectionUtils.isNotEmpty(missed)) {
            if (ExtPersonUtils.fetchExtPersons(missed)) {
                // 再次拉取信息
                extList = PersonDao.getInstance().queryPersons(exts, true, false);
            } else {
                fetchSucceed = false;
            }
        }
        return new Object[]{fetchSucceed, extList};
    }

    /**
     * Fetches the invite detail. It runs from onCreate and again whenever the failure dialog in
     * respondInvite is dismissed, so the screen can reflect the request's current status.
     */
    private void init() {
        NetworkClient.getInstance().enqueue(new AddUserDetailRequest(requestId,
                new NetworkResult.ResultCallback<AddUserDetailRequest.ResultData>() {
            @Override
            protected void onSuccess(AddUserDetailRequest.ResultData resultData) {
                GroupInviteDetailActivity.this.resultData = resultData;
                // Copied so the inviter and operator ids added below stay out of
                // resultData.inviteeList, which bindInviteDetail counts and lays out. The
                // additions skip ids already present, so one local lookup covers every person the
                // screen names.
                List<String> users = new ArrayList<>(GroupInviteDetailActivity.this.resultData.inviteeList);
                if (!users.contains(GroupInviteDetailActivity.this.resultData.inviterId)) {
                    users.add(GroupInviteDetailActivity.this.resultData.inviterId);
                }
                // The operator is needed only for the handled line, which bindInviteDetail shows
                // only when status is non-zero.
                if (GroupInviteDetailActivity.this.resultData.status != 0
                        && !TextUtils.isEmpty(GroupInviteDetailActivity.this.resultData.operatorId)
                        && !users.contains(GroupInviteDetailActivity.this.resultData.operatorId)) {
                    users.add(GroupInviteDetailActivity.this.resultData.operatorId);
                }
                loadUsers(users);
            }

            @Override
            protected void onFail(NetworkException error) {
                ToastUtils.showMessage(GroupInviteDetailActivity.this, error.getMessage());
            }
        }));
    }

    private void respondInvite(final boolean agree) {
        // Agree is sent as 1 and refuse as 2.
        NetworkClient.getInstance().enqueue(new GroupInviteHandleRequest(requestId, agree ? 1 : 2,
                new NetworkResult.ResultCallback<String>() {
            @Override
            protected void onFail(NetworkException error) {
                AlertDialog.Builder builder = new AlertDialog.Builder(GroupInviteDetailActivity.this);
                builder.setTitle(R.string.tip);
                if (error instanceof ServerException) {
                    builder.setMessage(((ServerException) error).getErrorMessage());
                } else {
                    builder.setMessage(error.getErrorMessage());
                }
                builder.setPositiveButton(android.R.string.ok, null);
                AlertDialog dialog = builder.create();
                // The listener fires however the dialog closes, whether by OK, back or an outside
                // tap, so the detail is always reloaded after a failed response.
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        init();
                    }
                });
                dialog.show();
            }

            @Override
            protected void onSuccess(String s) {
                // Once the response is accepted the screen closes instead of refreshing.
                finish();
            }
        }));
    }

    /**
     * 同意邀请
     */
    public void onClickAgree(View view) {
        respondInvite(true);
    }

    /**
     * 拒绝邀请
     */
    public void onClickRefuse(View view) {
        respondInvite(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_invite_detail);
        StatusBarHelper statusBarHelper = new StatusBarHelper();
        statusBarHelper.setStatusBarMode(1);
        statusBarHelper.setStatusBarColor(Color.TRANSPARENT);
        statusBarHelper.setDarkIcons(true);
        statusBarHelper.apply(this);
        initActionBar(this);
        inviteContainer = (LinearLayout) findViewById(R.id.ll_container);
        // Must be read before init, which sends this id to the server.
        requestId = getIntent().getStringExtra("request_id");
        init();
    }
}
