package executeaction;

import cardaction.CardActionHandler;

/**
 * Handles the card's execute action.
 */
public class ExecuteActionHandler implements CardActionHandler {
}
