package consts;

/**
 * The service hotline that the help account (XT-10000) calls. The app ships no number here, so
 * the list holds an empty one.
 */
public class HotlineConsts {
    public static final String[] PHONE_NUMBERS = {""};
}
