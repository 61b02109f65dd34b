package grouping;

/**
 * Names the section (a letter or a label) of a list row, by its position; null where it has none.
 */
public interface GroupNameProvider {
    String getGroupName(int position);
}
