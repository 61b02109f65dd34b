package cardaction;

import java.util.ArrayList;
import java.util.List;

/**
 * The card action handlers registered at start, and the one used when no other applies.
 */
public class CardActionRegistry {

    private static final CardActionRegistry INSTANCE = new CardActionRegistry();

    private final List<CardActionHandler> handlers = new ArrayList<>();
    private CardActionHandler defaultHandler;

    public static CardActionRegistry getInstance() {
        return INSTANCE;
    }

    public synchronized void register(CardActionHandler handler) {
        handlers.add(handler);
    }

    public synchronized void setDefaultHandler(CardActionHandler handler) {
        defaultHandler = handler;
    }
}
