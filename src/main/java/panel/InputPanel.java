/*
 * Builds the panel below a chat's input bar: a four-column grid filled either from the group apps,
 * when any are given, or else from the menus, and placed into the session_function_item_layout
 * container. showPanel swaps the grid's adapter between function cells and EmotionManager's
 * stickers and shows the container; hidePanel hides it, and both report to the PanelListener.
 * Every tap runs through one handler that reads shownPanel to decide whether the position names a
 * sticker, a menu item or an app. The items map and shownPanel are the state shared by the
 * adapters, the tap handler and the show and hide calls.
 */
package panel;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.util.Pair;

import com.ten.cyzj.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import appmsg.AppMessageItem;
import common.EventBus;
import emotion.EmotionManager;
import emotionbean.EmotionItem;
import events.SchemeAppClickEvent;
import image.ImageLoader;

/**
 * The panel under a chat's input bar (in its session_function_item_layout): the function grid,
 * or the stickers. The grid holds the given menus (string id to a pair of drawable id and title)
 * or, where there are any, the group apps (name to a pair of icon and app). A menu item's view
 * carries, as its tag, a view whose tag is the menu's string id; a tapped app is posted on the
 * app's bus (SchemeAppClickEvent).
 */
public class InputPanel {
    /**
     * Kinds of panel kept in shownPanel, which holds 0 while none is chosen; any value other than
     * PANEL_EMOJI opens the function grid.
     */
    public static final int PANEL_FUNCTION = 3;
    public static final int PANEL_EMOJI = 2;

    public interface OnSelectListener {
        void onSelect(String itemId, String itemTitle, String cardImgUrl);
    }

    public interface OnEmojiSendListener {
        void onSend(String name, String url, String extParam);
    }

    /** Hears the panel open and close. */
    public interface PanelListener {
        void onPanelChanged(boolean shown);
    }

    private final Activity activity;
    /**
     * Keeps insertion order, so a grid position maps to the same entry in ItemAdapter and in
     * onItemClick; only the constructor fills it.
     */
    private final LinkedHashMap<Object, Object> items = new LinkedHashMap<>();
    private final ViewGroup container;
    private final GridView grid;
    private View.OnClickListener buttonClick;
    private AdapterView.OnItemClickListener itemClick;
    private OnSelectListener selectListener;
    private OnEmojiSendListener emojiSendListener;
    private PanelListener panelListener;
    /**
     * The panel last opened, or 0 after hidePanel or clearSelection; onItemClick and the sticker
     * refresh callback both read it.
     */
    private int shownPanel;

    @SuppressWarnings("unchecked")
    public InputPanel(Activity activity, EditText input, LinkedHashMap menus, LinkedHashMap apps, boolean traceless) {
        this.activity = activity;
        // Apps win over menus: a non-empty apps map is used alone, an empty or null one falls back
        // to menus, and with both null the grid stays empty.
        if (apps != null && !apps.isEmpty()) {
            items.putAll(apps);
        } else if (menus != null) {
            items.putAll(menus);
        }
        // May be null when the activity's layout lacks this view; showPanel and hidePanel then
        // return at once and isShowing reports false, though the grid is still built.
        container = activity.findViewById(R.id.session_function_item_layout);
        grid = new GridView(activity);
        grid.setNumColumns(4);
        // Every tap is routed to onItemClick, which decides from shownPanel and the key what the
        // position means.
        grid.setOnItemClickListener((parent, view, position, id) -> onItemClick(parent, view, position, id));
        grid.setAdapter(new ItemAdapter());
        // a panel built anew (the group apps came) takes the place of the one before
        if (container != null) {
            container.removeAllViews();
            container.addView(grid);
        }
    }

    public void setOnButtonClick(View.OnClickListener listener) {
        buttonClick = listener;
    }

    public void setOnItemSelect(OnSelectListener listener) {
        selectListener = listener;
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        itemClick = listener;
    }

    public void setOnEmojiSendListener(OnEmojiSendListener listener) {
        emojiSendListener = listener;
    }

    public void setPanelListener(PanelListener listener) {
        panelListener = listener;
    }

    /** Builds the grid ahead of the first opening. */
    public void preload() {
        grid.setAdapter(new ItemAdapter());
    }

    /** Shows the apps again, e.g. once one is no longer new. */
    public void refreshApps() {
        // Redraws the cells from the entries the current adapter already holds; it does not
        // rebuild the entry list.
        if (grid.getAdapter() != null) {
            ((BaseAdapter) grid.getAdapter()).notifyDataSetChanged();
        }
    }

    public void showPanel() {
        showPanel(PANEL_FUNCTION);
    }

    /** Opens the function grid, or the stickers ({@link #PANEL_EMOJI}). */
    public void showPanel(int panel) {
        if (container == null) {
            return;
        }
        shownPanel = panel;
        if (buttonClick != null) {
            // The button listener gets the container as the clicked view, before the adapter is
            // swapped and the container shown.
            buttonClick.onClick(container);
        }
        // A new adapter on each opening: the function grid copies the current entries, the sticker
        // grid reads EmotionManager's current list.
        grid.setAdapter(panel == PANEL_EMOJI ? new StickerAdapter() : new ItemAdapter());
        if (panel == PANEL_EMOJI) {
            // the user's own stickers as the server has them now
            EmotionManager.getInstance().refresh(() -> {
                // The refresh may answer after the user closed the panel or switched to functions;
                // this check keeps a late answer from putting stickers into the function grid.
                if (shownPanel == PANEL_EMOJI) {
                    grid.setAdapter(new StickerAdapter());
                }
            });
        }
        container.setVisibility(View.VISIBLE);
        if (panelListener != null) {
            panelListener.onPanelChanged(true);
        }
    }

    public void hidePanel() {
        // Returning when already hidden means the listener hears false once per close, not on
        // every call.
        if (container == null || container.getVisibility() != View.VISIBLE) {
            return;
        }
        container.setVisibility(View.GONE);
        shownPanel = 0;
        if (panelListener != null) {
            panelListener.onPanelChanged(false);
        }
    }

    public boolean isShowing() {
        return container != null && container.getVisibility() == View.VISIBLE;
    }

    /** Forgets which panel was chosen, so that the next tap opens it anew. */
    public void clearSelection() {
        shownPanel = 0;
    }

    private void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes EmotionManager's list, the same one StickerAdapter draws from; with
        // both listeners set only selectListener hears the sticker, given name, URL and extParam
        // in that order.
        if (shownPanel == PANEL_EMOJI) {
            EmotionItem sticker = EmotionManager.getInstance().getItems().get(position);
            if (selectListener != null) {
                selectListener.onSelect(sticker.getName(), sticker.getUrl(), sticker.getExtParam());
            } else if (emojiSendListener != null) {
                emojiSendListener.onSend(sticker.getName(), sticker.getUrl(), sticker.getExtParam());
            }
            return;
        }
        // Copying the keys in order turns the grid position into its key; with keys a, b, c,
        // position 1 gives b.
        Object key = new ArrayList<>(items.keySet()).get(position);
        // Integer keys mark menu items and go to the caller's item listener with the raw tap
        // arguments; any other key is taken as an app, whose pair's second member is posted as a
        // SchemeAppClickEvent.
        if (key instanceof Integer) {
            if (itemClick != null) {
                itemClick.onItemClick(parent, view, position, id);
            }
        } else {
            EventBus.getInstance().post(new SchemeAppClickEvent((AppMessageItem) ((Pair<?, ?>) items.get(key)).second));
        }
    }

    /**
     * An image above a centred title. An Integer icon is a drawable resource, a string starting
     * with "http" is loaded through ImageLoader with the default app image as placeholder, and
     * anything else shows that default image. The key goes on the image and the image on the cell,
     * so view.getTag() in a tap listener gives the image whose tag is the key.
     */
    private View cell(Object key, Object icon, String title) {
        LinearLayout cell = new LinearLayout(activity);
        cell.setOrientation(LinearLayout.VERTICAL);
        cell.setGravity(Gravity.CENTER);
        ImageView image = new ImageView(activity);
        if (icon instanceof Integer) {
            image.setImageResource((Integer) icon);
        } else if (icon instanceof String && ((String) icon).startsWith("http")) {
            ImageLoader.loadImage(activity, (String) icon, image, R.drawable.app_img_app_normal);
        } else {
            image.setImageResource(R.drawable.app_img_app_normal);
        }
        image.setTag(key);
        TextView text = new TextView(activity);
        text.setText(title);
        text.setGravity(Gravity.CENTER);
        cell.addView(image);
        cell.addView(text);
        cell.setTag(image);
        return cell;
    }

    private final class ItemAdapter extends BaseAdapter {
        /**
         * Snapshot of the entries taken when the adapter is made; its order matches the key list
         * onItemClick builds from the same map.
         */
        private final List<Map.Entry<Object, Object>> entries = new ArrayList<>(items.entrySet());

        @Override
        public int getCount() {
            return entries.size();
        }

        @Override
        public Object getItem(int position) {
            return entries.get(position).getValue();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Map.Entry<Object, Object> entry = entries.get(position);
            Pair<?, ?> pair = (Pair<?, ?>) entry.getValue();
            // Apps show their app name; a menu's title is the pair's second member turned to text.
            String title = pair.second instanceof AppMessageItem ? ((AppMessageItem) pair.second).getAppName()
                    : String.valueOf(pair.second);
            return cell(entry.getKey(), pair.first, title);
        }
    }

    private final class StickerAdapter extends BaseAdapter {
        @Override
        public int getCount() {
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
            EmotionItem sticker = EmotionManager.getInstance().getItems().get(position);
            // A sticker uses its name as both key and title and its URL as the icon, so only URLs
            // starting with "http" load an image.
            return cell(sticker.getName(), sticker.getUrl(), sticker.getName());
        }
    }
}
