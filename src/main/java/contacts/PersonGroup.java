package contacts;

/**
 * A person's team in a member list: the team's name for the person and the work status there.
 */
public class PersonGroup {
    public String teamName;
    public String workStatus;
}
