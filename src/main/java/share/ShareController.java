package share;

/**
 * Shares a chat's messages with other apps.
 */
public class ShareController {
}
