package submitaction;

import cardaction.CardActionHandler;

/**
 * Handles the card's submit action.
 */
public class SubmitActionHandler implements CardActionHandler {
}
