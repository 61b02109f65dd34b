package emotionbean;

/**
 * A sticker: its name, the URL of its picture and the extra parameter it is sent with.
 */
public class EmotionItem {
    private final String name;
    private final String url;
    private final String extParam;

    public EmotionItem(String name, String url, String extParam) {
        this.name = name;
        this.url = url;
        this.extParam = extParam;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    public String getExtParam() {
        return extParam;
    }
}
