package profile;

/**
 * A user's external-friend settings: whether others may add them.
 */
public class ExtProfile {
    private boolean canAdd;

    public boolean isCanAdd() {
        return canAdd;
    }
}
