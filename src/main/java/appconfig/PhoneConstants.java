package appconfig;

/**
 * The numbers that the caller card names without a person: numbers known to be blocked, and the
 * public service numbers, each with its tip.
 */
public class PhoneConstants {

    public static final String[] blockedNumbers = {};

    public static final String blockedTip = "已拦截的号码";

    public static final String[] specialNumbers = {"110", "119", "120", "122"};

    public static final String specialTip = "公共服务号码";
}
