package io.adaptivecards.objectmodel;

/**
 * Stand-in for AdaptiveCards' parse result: the parsed card.
 */
public class ParseResult {
    private final AdaptiveCard card;

    ParseResult(AdaptiveCard card) {
        this.card = card;
    }

    public AdaptiveCard GetAdaptiveCard() {
        return card;
    }
}
