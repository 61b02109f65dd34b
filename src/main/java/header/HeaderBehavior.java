package header;

/**
 * Collapsing behaviour of a page header.
 */
public class HeaderBehavior {
    public interface HeaderCallback {
        void onExpanded();

        void onCollapsed();

        void onMoved(int range);
    }
}
