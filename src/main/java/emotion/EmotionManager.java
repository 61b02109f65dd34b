package emotion;

import android.text.TextUtils;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import emotionbean.EmotionItem;

/**
 * The stickers the user has. The app ships none; packs that are added come here.
 */
public class EmotionManager {
    private static final EmotionManager INSTANCE = new EmotionManager();

    private final List<EmotionItem> items = new CopyOnWriteArrayList<>();

    public static EmotionManager getInstance() {
        return INSTANCE;
    }

    public List<EmotionItem> getItems() {
        return items;
    }

    /** The sticker of that name, or null. */
    public EmotionItem findByKey(String key) {
        for (EmotionItem item : items) {
            if (TextUtils.equals(item.getName(), key)) {
                return item;
            }
        }
        return null;
    }
}
