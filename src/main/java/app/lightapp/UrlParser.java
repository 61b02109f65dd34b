package app.lightapp;

/**
 * Reads a URL that a page opens or loads; true when it handled the URL itself.
 */
public interface UrlParser {
    boolean parse(String url);

    interface Host {
        void setUrlParser(UrlParser parser);
    }
}
