package qld.jsbridge;

import android.content.Context;
import android.util.AttributeSet;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.tencent.smtt.sdk.WebView;
import com.xiyou.sdk.common.utils.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The game view and the shell's end of the quleduo:// bridge. The page signals with quleduo://,
 * the shell asks for its queue, and the page answers with quleduo://return/&lt;function&gt;/&lt;data&gt;.
 */
public class BridgeWebView extends WebView {

    private static final String RETURN_DATA = "quleduo://return/";
    private static final String FETCH_QUEUE = "_fetchQueue";
    private static final String JS_FETCH_QUEUE = "XiYouJavascriptBridge." + FETCH_QUEUE + "();";
    private static final String JS_HANDLE_MESSAGE = "XiYouJavascriptBridge._handleMessageFromNative(%s);";

    /**
     * Keyed by _fetchQueue or by a JAVA_CB_ id; each entry is removed when its answer arrives, so
     * a callback fires at most once.
     */
    private final Map<String, CallBackFunction> responseCallbacks = new HashMap<>();
    private BridgeHandler defaultHandler;
    private ResponseActivity responseActivity;
    /** Messages sent before the page finished loading wait here. */
    private List<Message> startupMessage = new ArrayList<>();
    /**
     * Pre-incremented before use, so the first callback id is JAVA_CB_1.
     */
    private long uniqueId = 0;

    public BridgeWebView(Context context) {
        super(context);
        getSettings().setJavaScriptEnabled(true);
    }

    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
    }

    public void setDefaultHandler(BridgeHandler handler) {
        this.defaultHandler = handler;
    }

    public void setResponseActivity(ResponseActivity responseActivity) {
        this.responseActivity = responseActivity;
    }

    /**
     * Forwards the report to the ResponseActivity if one is set; otherwise the report is dropped.
     */
    public void handlerCustomerResponse(ResponseActivity.Action action, String data) {
        if (responseActivity != null) {
            responseActivity.immediatelyHandle(action, data);
        }
    }

    public List<Message> getStartupMessage() {
        return startupMessage;
    }

    /**
     * Passing null makes queueMessage dispatch at once from then on; this class never sends what
     * the old list already holds.
     */
    public void setStartupMessage(List<Message> startupMessage) {
        this.startupMessage = startupMessage;
    }

    /**
     * quleduo://return/&lt;function&gt;/&lt;data&gt;: hands the data to the callback waiting for that function.
     */
    public void handlerReturnData(String url) {
        String rest = url.substring(RETURN_DATA.length());
        int slash = rest.indexOf('/');
        String function = slash < 0 ? rest : rest.substring(0, slash);
        CallBackFunction callback = responseCallbacks.remove(function);
        if (callback != null) {
            callback.onCallBack(slash < 0 ? "" : rest.substring(slash + 1));
        }
    }

    /**
     * Asks the page for its queued messages; each goes to the default handler, or is the answer to
     * an earlier callHandler.
     */
    public void flushMessageQueue() {
        // The callback is stored before the script runs so that the answer can find it; a second
        // flush before the answer replaces the first callback under the same key.
        responseCallbacks.put(FETCH_QUEUE, new CallBackFunction() {
            @Override
            public void onCallBack(String data) {
                List<Message> messages;
                try {
                    // Bad JSON is logged and the whole batch dropped; a null list handles nothing.
                    messages = JSON.parseArray(data, Message.class);
                } catch (Exception e) {
                    LogUtils.e(e);
                    return;
                }
                if (messages != null) {
                    for (Message m : messages) {
                        receiveMessage(m);
                    }
                }
            }
        });
        evaluateJavascript(JS_FETCH_QUEUE, null);
    }

    private void receiveMessage(final Message m) {
        // A message with a responseId answers an earlier callHandler: its callback is taken out
        // and run with responseData, and the default handler never sees it.
        if (m.getResponseId() != null) {
            CallBackFunction callback = responseCallbacks.remove(m.getResponseId());
            if (callback != null) {
                callback.onCallBack(m.getResponseData());
            }
            return;
        }
        // Wraps the handler's answer in a new Message whose responseId is the page's callbackId;
        // when the page gave no callbackId, the answer is dropped.
        CallBackFunction responder = new CallBackFunction() {
            @Override
            public void onCallBack(String data) {
                if (m.getCallbackId() != null) {
                    Message response = new Message();
                    response.setResponseId(m.getCallbackId());
                    response.setResponseData(data);
                    queueMessage(response);
                }
            }
        };
        // Without a default handler the message is ignored and the responder never runs.
        if (defaultHandler != null) {
            defaultHandler.handler(m.getData(), responder);
        }
    }

    /**
     * Calls the page's handler of that name with data; callback, if any, gets the page's answer.
     */
    public void callHandler(String handlerName, String data, CallBackFunction callback) {
        Message m = new Message();
        m.setHandlerName(handlerName);
        m.setData(data);
        if (callback != null) {
            // The id counts only calls that pass a callback, so the third such call gets
            // JAVA_CB_3, which stays in responseCallbacks until the page replies with that
            // responseId.
            String callbackId = "JAVA_CB_" + (++uniqueId);
            responseCallbacks.put(callbackId, callback);
            m.setCallbackId(callbackId);
        }
        queueMessage(m);
    }

    private void queueMessage(Message m) {
        // While startupMessage is non-null, messages wait in it in call order instead of reaching
        // the page.
        if (startupMessage != null) {
            startupMessage.add(m);
        } else {
            dispatchMessage(m);
        }
    }

    /**
     * Public and called directly, this sends at once and skips startupMessage.
     */
    public void dispatchMessage(Message m) {
        // The message's JSON goes in as a JS string literal, non-ASCII escaped.
        String literal = JSON.toJSONString(JSON.toJSONString(m), SerializerFeature.BrowserCompatible);
        // Serialising twice turns the Message into JSON text and then into a quoted string
        // literal, so the page function receives text that it parses itself; fastjson leaves null
        // fields out of the first step.
        evaluateJavascript(String.format(JS_HANDLE_MESSAGE, literal), null);
    }
}
