/*
 * Builds a list of share targets and a matching list of row names in onCreate, so that a row's
 * position indexes both lists. A tap hands the target at that position to share, which passes
 * every extra this screen was started with on to the share-choice screen and adds the chat's id.
 * For an incoming picture it first works out a file path, copying content URIs into the cache
 * directory. The screen then finishes.
 */
package com.galvonex.im.forward.activity;

import android.content.ContentResolver;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.ShareConstants;
import com.dornemex.eas.eclite.ui.DialogShareChoiceActivity;
import com.melvenix.android.dao.XTMessageDataHelper;
import com.melvenix.android.ui.SwipeBackActivity;
import com.ten.cyzj.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Picks the chat that a share goes to: the people that a light app's page named
 * ("selected_person_key"), then the chats kept on the device (external ones only where
 * "intent_extra_extfriend" allows them). A tapped one receives the share through
 * DialogShareChoiceActivity, with the share's extras and the chat's groupId (a person's userId); a
 * picture sent here (ACTION_SEND with EXTRA_STREAM) goes as its image share.
 */
public class ForwardingSelectActivity extends SwipeBackActivity {
    /**
     * Holds PersonDetail and Group objects in the same order as the names shown; the click handler
     * depends on that order, so anything added here must get its name added in the same step.
     */
    private final List<Object> targets = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_forwarding_select);
        initTitleBar(this);
        titleBar.setTopTitle(R.string.forwarding_select_title);
        List<String> names = new ArrayList<>();
        // The extra may be absent, in which case persons is null and the null check in the loop
        // condition skips the loop.
        List<PersonDetail> persons = (List<PersonDetail>) getIntent().getSerializableExtra("selected_person_key");
        for (int i = 0; persons != null && i < persons.size(); i++) {
            targets.add(persons.get(i));
            names.add(persons.get(i).name);
        }
        // Defaults to true, so external groups are listed when the extra is missing.
        boolean showExt = getIntent().getBooleanExtra("intent_extra_extfriend", true);
        for (Group group : XTMessageDataHelper.queryGroups()) {
            if (showExt || !group.isExtGroup()) {
                targets.add(group);
                // A group without a name shows its groupId, so no row is blank.
                names.add(TextUtils.isEmpty(group.groupName) ? group.groupId : group.groupName);
            }
        }
        ListView list = findViewById(R.id.forwarding_select_list);
        // The empty view shows when there are neither people nor groups.
        list.setEmptyView(findViewById(R.id.forwarding_select_empty));
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        list.setOnItemClickListener((parent, view, position, id) -> share(targets.get(position)));
    }

    private void share(Object target) {
        // putExtras copies all of the starting intent's extras, so the share's content reaches the
        // choice screen as it came; the picture extras added below replace any shareType or
        // imageDataFile it already carried.
        Intent share = new Intent(this, DialogShareChoiceActivity.class).putExtras(getIntent());
        if (Intent.ACTION_SEND.equals(getIntent().getAction())) {
            Uri picture = getIntent().getParcelableExtra(Intent.EXTRA_STREAM);
            share.putExtra("shareType", ShareConstants.ShareTypes.IMAGE.value()).putExtra("imageDataFile", imagePath(picture));
        }
        if (target instanceof Group) {
            share.putExtra("groupId", ((Group) target).groupId);
        } else {
            // Anything that is not a Group is cast to PersonDetail, which holds because onCreate
            // adds only those two types.
            share.putExtra("userId", ((PersonDetail) target).id);
        }
        startActivity(share);
        // Finishing means that going back from the share-choice screen does not return to this
        // picker.
        finish();
    }

    private String imagePath(Uri picture) {
        if (!ContentResolver.SCHEME_CONTENT.equals(picture.getScheme())) {
            return picture.getPath();
        }
        // The timestamp gives each copy its own name, so a later share does not overwrite an
        // earlier one unless both land in the same millisecond.
        File file = new File(getCacheDir(), "share_image_" + System.currentTimeMillis());
        try (InputStream in = getContentResolver().openInputStream(picture);
             OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            // Copies in 8192-byte chunks until read returns -1 at the end of the stream; for
            // example, a 20000-byte picture is copied as 8192, 8192 and 3616 bytes.
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            return file.getPath();
        } catch (IOException e) {
            // If the copy fails, it falls back to the URI's own path, as for non-content URIs.
            return picture.getPath();
        }
    }
}
