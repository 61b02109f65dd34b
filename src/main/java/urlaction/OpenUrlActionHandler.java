package urlaction;

import cardaction.CardActionHandler;

/**
 * Handles the card's open-URL action.
 */
public class OpenUrlActionHandler implements CardActionHandler {
}
