package io.adaptivecards.renderer;

import io.adaptivecards.objectmodel.BaseCardElement;

/**
 * Stand-in for AdaptiveCards' view tag: the card element a rendered view shows.
 */
public class TagContent {
    private final BaseCardElement element;

    public TagContent(BaseCardElement element) {
        this.element = element;
    }

    public BaseCardElement GetBaseElement() {
        return element;
    }
}
