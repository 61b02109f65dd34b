/*
 * Lists what one chat group, or one folder of it, holds, fetched once from docrest/doc/group/files
 * when the screen is created. load appends each row's JSON to rows and its text to the adapter in
 * the same order, folders first, so a tapped position finds its JSON at the same index.
 */
package com.galvonex.chatfile.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.Formatter;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dornemex.eas.eclite.ui.WebFilePreviewActivity;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.JSONRequest;
import com.galvonex.utils.helper.YzjRemoteUrlAssembler;
import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.android.ui.SwipeBackActivity;
import com.ten.cyzj.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A chat group's files, from the server's document store: its folders and the files sent in the
 * chat. A folder opens its files (FolderDetailActivity), a file opens in the file preview.
 */
public class GroupFileMainActivity extends SwipeBackActivity implements AdapterView.OnItemClickListener {
    public static void start(Activity activity, String groupId, boolean manager, int from, int requestCode) {
        // The intent carries only groupId and manager, so this screen has no folderId and shows
        // the group's top level under the default title.
        activity.startActivityForResult(new Intent(activity, GroupFileMainActivity.class).putExtra("groupId", groupId)
                .putExtra("manager", manager), requestCode);
    }

    /** The rows: a folder ({folderId, folderName, count}) or a file ({fileId, fileName, fileExt, fileLength}). */
    private final List<JSONObject> rows = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private TextView empty;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_group_file);
        initTitleBar(this);
        String folderName = getIntent().getStringExtra("folderName");
        titleBar.setTopTitle(folderName == null ? getString(R.string.group_file_title) : folderName);
        empty = findViewById(R.id.group_file_empty);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<>());
        ListView list = findViewById(R.id.group_file_list);
        list.setAdapter(adapter);
        // The empty view shows while the adapter has no rows, so its text reports the load result:
        // a none message after success, the error after a failure.
        list.setEmptyView(empty);
        list.setOnItemClickListener(this);
        load();
    }

    private void load() {
        String body;
        try {
            // JSONObject.put with a null value drops the key. On the top-level screen the body
            // therefore holds only groupId, and folderId is sent only for a folder.
            body = new JSONObject().put("groupId", getIntent().getStringExtra("groupId"))
                    .put("folderId", getIntent().getStringExtra("folderId")).toString();
        } catch (JSONException e) {
            return;
        }
        NetManager.getInstance().sendRequest(new JSONRequest("docrest/doc/group/files", body, new Response.Listener<String>() {
            @Override
            protected void onSuccess(String result) {
                try {
                    JSONObject found = new JSONObject(result);
                    JSONArray folders = found.getJSONArray("folders");
                    JSONArray files = found.getJSONArray("files");
                    // getString and getInt throw on a missing key. One bad folder ends the parse
                    // there: rows already added stay, and no file is listed.
                    for (int i = 0; i < folders.length(); i++) {
                        JSONObject folder = folders.getJSONObject(i);
                        rows.add(folder);
                        adapter.add(getString(R.string.group_file_folder, folder.getString("folderName"), folder.getInt("count")));
                    }
                    for (int i = 0; i < files.length(); i++) {
                        JSONObject file = files.getJSONObject(i);
                        rows.add(file);
                        adapter.add(getString(R.string.group_file_row, file.getString("fileName"),
                                Formatter.formatFileSize(GroupFileMainActivity.this, file.optLong("fileLength"))));
                    }
                } catch (JSONException e) {
                    // an answer that is no list of folders and files shows none
                }
                // Set even when rows were added; it is seen only when nothing was listed.
                empty.setText(R.string.group_file_none);
            }

            @Override
            protected void onFail(NetworkException exception) {
                empty.setText(exception.getErrorMessage());
            }
        }));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        JSONObject row = rows.get(position);
        // A row is a folder exactly when it has folderId; any other row is opened as a file.
        if (row.has("folderId")) {
            // A negative request code makes startActivityForResult deliver no result. The folder
            // screen is this class again, so it repeats load with this folderId and shows
            // folderName as its title.
            FolderDetailActivity.start(this, row.optString("folderId"), getIntent().getBooleanExtra("manager", false),
                    row.optString("folderName"), getIntent().getStringExtra("groupId"), -1);
            return;
        }
        KdFileInfo file = new KdFileInfo(row.optString("fileId"), row.optString("fileName"), row.optString("fileExt"),
                row.optLong("fileLength"), null);
        file.setYzjPreviewUrl(YzjRemoteUrlAssembler.assembleUrl(file.getFileId(), YzjRemoteUrlAssembler.DownloadType.ORIGINAL, "xuntong"));
        WebFilePreviewActivity.startPreview(this, file);
    }
}
