package extension;

/**
 * A part that an extension adds to the chat screen.
 */
public interface ChatExtension {
}
