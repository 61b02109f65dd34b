package urlaction;

import cardaction.CardActionHandler;

/**
 * Handles the card's toggle-visibility action.
 */
public class ToggleVisibilityActionHandler implements CardActionHandler {
}
