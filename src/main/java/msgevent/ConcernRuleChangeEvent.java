package msgevent;

/**
 * Posted on greenrobot's bus when the rules of which messages the person follows changed.
 */
public class ConcernRuleChangeEvent {
}
