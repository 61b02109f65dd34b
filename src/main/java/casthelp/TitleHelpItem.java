package casthelp;

/**
 * The heading row of the cast help's usage steps.
 */
public class TitleHelpItem {
}
