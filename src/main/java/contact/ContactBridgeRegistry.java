package contact;

import searchbridge.ContactBridgeApi;

/**
 * The host's contact bridge, registered by the Application for the search and contact modules.
 */
public class ContactBridgeRegistry {

    private static ContactBridgeApi bridge;

    public static void register(ContactBridgeApi contactBridge) {
        bridge = contactBridge;
    }

    public static ContactBridgeApi get() {
        return bridge;
    }
}
