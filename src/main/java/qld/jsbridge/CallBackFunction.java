/*
 * Receives one string, either the page's reply data or a handler's answer to send back.
 */
package qld.jsbridge;

public interface CallBackFunction {

    void onCallBack(String data);
}
