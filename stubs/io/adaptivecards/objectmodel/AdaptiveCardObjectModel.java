package io.adaptivecards.objectmodel;

/**
 * Stand-in for AdaptiveCards' native object model: the element type's name as used in card JSON.
 */
public class AdaptiveCardObjectModel {

    public static String CardElementTypeToString(CardElementType type) {
        return type.name();
    }
}
