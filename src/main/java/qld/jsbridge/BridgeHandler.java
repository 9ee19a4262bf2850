/*
 * Single-method callback that the bridge view passes each incoming page message to.
 */
package qld.jsbridge;

/**
 * Handles a message from the page; function sends the answer back to the page's callback.
 */
public interface BridgeHandler {

    void handler(String data, CallBackFunction function);
}
