package chatpresenter;

/**
 * The presenter of a chat screen.
 */
public class ChatPresenter {
}
