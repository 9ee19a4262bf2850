/*
 * A plain JSON bean whose set fields give its role: handlerName and data for a call, callbackId
 * when a reply is wanted, and responseId and responseData for a reply; unset fields stay null and
 * are left out of the JSON.
 */
package qld.jsbridge;

/**
 * One bridge message, as JSON between the shell and XiYouJavascriptBridge.js.
 */
public class Message {
    /**
     * Set by the sender when it wants an answer; the reply carries the same value back as
     * responseId.
     */
    private String callbackId;
    private String responseId;
    private String responseData;
    private String data;
    private String handlerName;

    public String getCallbackId() {
        return callbackId;
    }

    public void setCallbackId(String callbackId) {
        this.callbackId = callbackId;
    }

    public String getResponseId() {
        return responseId;
    }

    public void setResponseId(String responseId) {
        this.responseId = responseId;
    }

    public String getResponseData() {
        return responseData;
    }

    public void setResponseData(String responseData) {
        this.responseData = responseData;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getHandlerName() {
        return handlerName;
    }

    public void setHandlerName(String handlerName) {
        this.handlerName = handlerName;
    }
}
