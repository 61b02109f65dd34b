/*
 * Lists the stickers held by EmotionManager's shared list, each row with a picture, name and
 * delete button. The adapter reads the manager's list on every call instead of keeping a copy.
 * Because of that, showStickers only has to notify the adapter and toggle the empty view after any
 * load or delete. A failed delete leaves the list as it is and shows a toast.
 */
package com.melvenix.android.ui.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.melvenix.android.ui.SwipeBackActivity;
import com.ten.cyzj.R;

import emotion.EmotionManager;
import emotionbean.EmotionItem;
import image.ImageLoader;

/**
 * The user's own stickers, each with its picture, name and delete, so that the chat's sticker
 * panel (which shows the same ones) has room again.
 */
public class EmotionEditActivity extends SwipeBackActivity {
    private final BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            // Reads the manager's current list each time, so the list needs a notify, not a
            // reload, after it changes.
            return EmotionManager.getInstance().getItems().size();
        }

        @Override
        public Object getItem(int position) {
            return EmotionManager.getInstance().getItems().get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row keeps its old views. The name, picture and delete listener are set
            // again for every position, so the row never acts on the previous sticker.
            View row = convertView != null ? convertView
                    : LayoutInflater.from(parent.getContext()).inflate(R.layout.item_emotion_edit, parent, false);
            final EmotionItem sticker = (EmotionItem) getItem(position);
            ((TextView) row.findViewById(R.id.emotion_edit_name)).setText(sticker.getName());
            ImageLoader.loadImage(EmotionEditActivity.this, sticker.getUrl(), (ImageView) row.findViewById(R.id.emotion_edit_picture),
                    R.drawable.image_default_pic);
            // The listener holds this row's sticker. A successful delete redraws the list through
            // showStickers; a failed one only shows a toast.
            row.findViewById(R.id.emotion_edit_delete).setOnClickListener(v -> EmotionManager.getInstance().delete(sticker,
                    EmotionEditActivity.this::showStickers,
                    () -> Toast.makeText(EmotionEditActivity.this, R.string.emotion_edit_delete_failed, Toast.LENGTH_SHORT).show()));
            return row;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_emotion_edit);
        initTitleBar(this);
        ((ListView) findViewById(R.id.emotion_edit_list)).setAdapter(adapter);
        // First shows what the manager already holds, then refresh calls showStickers again when
        // new data arrives.
        showStickers();
        EmotionManager.getInstance().refresh(this::showStickers);
    }

    @Override
    protected void setupTitleBar() {
        super.setupTitleBar();
        titleBar.setTopTitle(R.string.emotion_edit_title);
    }

    private void showStickers() {
        adapter.notifyDataSetChanged();
        // The empty view shows only when the list has no stickers.
        findViewById(R.id.emotion_edit_empty).setVisibility(adapter.getCount() == 0 ? View.VISIBLE : View.GONE);
    }
}
