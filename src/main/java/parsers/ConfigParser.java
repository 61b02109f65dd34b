package parsers;

/**
 * Reads ids from configuration and intents.
 */
public class ConfigParser {

    /**
     * The id without surrounding blanks; a blank id is null.
     */
    public static String normalize(String id) {
        if (id == null || id.trim().isEmpty()) {
            return null;
        }
        return id.trim();
    }
}
