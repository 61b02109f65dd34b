package showcardaction;

import cardaction.CardActionHandler;

/**
 * Handles the card's show-card action.
 */
public class ShowCardActionHandler implements CardActionHandler {
}
