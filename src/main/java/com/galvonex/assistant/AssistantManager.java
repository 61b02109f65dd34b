package com.galvonex.assistant;

/**
 * The smart assistant's hold on the page it opened; closing such a page resets it. The assistant
 * of this app (AssistantActivity) keeps nothing over the pages, so a reset has nothing to drop.
 */
public class AssistantManager {
    private static final AssistantManager INSTANCE = new AssistantManager();

    public static AssistantManager getInstance() {
        return INSTANCE;
    }

    public void reset() {
    }
}
