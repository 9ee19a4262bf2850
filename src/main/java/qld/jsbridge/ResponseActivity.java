/*
 * Callback the view forwards shell reports to, each an Action with string data.
 */
package qld.jsbridge;

/**
 * Receives what the bridge layer reports to the shell.
 */
public interface ResponseActivity {

    enum Action {
        SKIP,
        ERROR,
        COMPLETE,
        SETTING
    }

    void immediatelyHandle(Action cmd, String data);
}
