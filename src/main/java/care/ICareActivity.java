package care;

/**
 * A screen that the care (large text) mode may adjust. Returning true from skipCareService keeps
 * the screen at its normal sizes.
 */
public interface ICareActivity {

    boolean skipCareService();
}
