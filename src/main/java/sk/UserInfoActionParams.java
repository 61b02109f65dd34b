package sk;

/**
 * The person whose profile offers the action.
 */
public class UserInfoActionParams {

    private final String userId;

    public UserInfoActionParams(String userId) {
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }
}
