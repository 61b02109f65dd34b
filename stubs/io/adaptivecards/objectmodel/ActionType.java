package io.adaptivecards.objectmodel;

/**
 * Stand-in for AdaptiveCards' action types ("Action.Submit", "Action.OpenUrl"; others unknown).
 */
public enum ActionType {
    Submit,
    OpenUrl,
    Unsupported
}
