package constants;

/**
 * The forms of person ids: an external contact's id ends with {@link #SUFFIX}.
 */
public class PersonIdConstants {
    public static final String SUFFIX = "_ext";
}
