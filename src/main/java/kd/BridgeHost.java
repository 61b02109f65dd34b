package kd;

/**
 * The view that hosts a page and its bridge: the web view whose page makes the calls.
 */
public interface BridgeHost {
}
