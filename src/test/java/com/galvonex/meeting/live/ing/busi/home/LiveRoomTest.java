package com.galvonex.meeting.live.ing.busi.home;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galvonex.meeting.live.ing.busi.home.act.LiveRenderActivity;
import com.galvonex.meeting.live.ing.helper.MessageCache;
import com.galvonex.meeting.live.ing.model.ConnectionHolder;
import com.galvonex.meeting.live.request.model.LiveCtoModel;
import com.galvonex.meeting.live.tencent.LiveManager;
import com.google.gson.Gson;
import com.ten.cyzj.R;
import com.tencent.ilivesdk.core.ILiveRoomManager;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.LooperMode;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import appserver.AppServer;
import common.ActivityUtils;
import com.melvenix.android.dao.PersonDao;
import appserver.LiveRooms;
import appserver.TestUsers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The old live room (LiveRenderActivity) over the live SDK stand-in, as a member opens it. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class LiveRoomTest {

    private LiveRooms.Room room;
    private ActivityController<LiveRenderActivity> controller;
    private LiveRenderActivity activity;

    /** The user opens the room that the creator made; Bob is in it too. */
    private LiveRenderActivity openAs(String user, String creator) throws Exception {
        AppServer.start();
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.CAMERA, Manifest.permission.READ_PHONE_STATE);
        for (String name : new String[]{"ann", "bob"}) {
            AppServer.get().addUser(name, "pw");
            AppServer.get().persons.put(name, new JSONObject().put("name", name.equals("ann") ? "Ann Lee" : "Bob Ray")
                    .put("wbUserId", AppServer.get().personId(name)));
        }
        room = new LiveRooms.Room();
        room.title = "Town hall";
        room.creatorUid = room.liveMasterUid = AppServer.get().personId(creator);
        room.shares.add(new JSONObject().put("type", 5).put("iconName", "Copy link").put("webPageUrl", "https://live.example/1"));
        AppServer.get().liveRooms.rooms.put(room.yzjRoomId, room);
        String me = TestUsers.signInApp(user).getString("id");
        // the company's people are on the device, as the address book push leaves them
        ActivityUtils.refreshAddressBook(RuntimeEnvironment.getApplication());
        TestUsers.await(() -> PersonDao.getInstance().queryPerson(me, false) != null);
        LiveCtoModel model = new Gson().fromJson(new JSONObject().put("yzjRoomId", room.yzjRoomId)
                .put("providerRoomId", String.valueOf(room.providerRoomId)).put("creatorUid", room.creatorUid)
                .put("liveMasterUid", room.liveMasterUid).put("providerUsrId", me).toString(), LiveCtoModel.class);
        controller = Robolectric.buildActivity(LiveRenderActivity.class, new Intent().putExtra("LIVE_CTO_MODEL", model)).setup();
        activity = controller.get();
        TestUsers.await(() -> ILiveRoomManager.getInstance().isEnterRoom() && messages().getAdapter().getItemCount() > 0);
        return activity;
    }

    @After
    public void tearDown() throws Exception {
        if (controller != null) {
            activity.finish();
            controller.pause().stop().destroy();
        }
        LiveManager.getInstance().destroy();
        TestUsers.await(() -> !ILiveRoomManager.getInstance().isEnterRoom());
        MessageCache.getInstance().clear();
        ConnectionHolder.destroy();
    }

    private RecyclerView messages() {
        return activity.findViewById(R.id.fra_live_render_rv_msg);
    }

    private String lastMessage() {
        RecyclerView list = messages();
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        View row = list.getLayoutManager().findViewByPosition(list.getAdapter().getItemCount() - 1);
        return ((TextView) row.findViewById(R.id.meeting_item_live_msg_text)).getText().toString();
    }

    /** A call to the live SDK's rooms at the server as another member (their session's token). */
    private static JSONObject asMember(String token, String api, JSONObject body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(AppServer.start() + api).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        c.setRequestProperty("token", token);
        c.getOutputStream().write(body.toString().getBytes(StandardCharsets.UTF_8));
        return new JSONObject(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
    }

    @Test
    public void theRoomOpensOverTheSdkAndShowsItsMessages() throws Exception {
        openAs("ann", "ann");

        assertEquals("You entered the live", lastMessage());
        assertTrue(room.members.contains(AppServer.get().personId("ann")));
        TestUsers.await(() -> "1".equals(((TextView) activity.findViewById(R.id.fra_live_render_main_num)).getText().toString()));
        assertEquals("1", ((TextView) activity.findViewById(R.id.fra_live_render_main_num)).getText().toString());
    }
}
