/*
 * Tests the bridge end to end on MainActivity's game view, playing the page side by hand:
 * pageSends fakes the page's signal and its queue reply as navigations, and lastMessageToPage
 * unpacks what the shell sent back from the recorded scripts. The cases cover routing by message
 * type, a reward event pushed to the page, and the link-stats WebSocket that Setting init opens,
 * checked against a local server.
 */
package qld.jsbridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.net.InetSocketAddress;
import java.net.URLEncoder;
import java.nio.ByteBuffer;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import qld.Launch;
import qld.ShadowPageWebView;
import qld.android.access.ads.QuleduoRewardListener;
import qld.main.MainActivity;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowPageWebView.class)
public class BridgeTest {

    private BridgeWebView game;
    private List<String> scripts;

    @Before
    public void gamePageLoaded() {
        // Finishing the page first puts the bridge script in place, as a real load does, before
        // any message is sent.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        game = main.findViewById(Launch.id(main, "bwv_main"));
        Launch.finishPage(game, "http://localhost:8080/index.html");
        scripts = Launch.page(game).scripts;
    }

    /** The page queues messages and signals; the shell fetches the queue and the page returns it. */
    private void pageSends(String... messages) throws Exception {
        android.webkit.WebView inner = (android.webkit.WebView) game.getView();
        // The signal navigation must be taken over (true), and the fetch script must be the last
        // one evaluated.
        assertTrue(shadowOf(inner).getWebViewClient().shouldOverrideUrlLoading(inner, "quleduo://__QUEUE_MESSAGE__/"));
        assertEquals("XiYouJavascriptBridge._fetchQueue();", Launch.page(game).getLastEvaluatedJavascript());
        StringBuilder queue = new StringBuilder();
        for (String m : messages) {
            // Each string becomes the data field of a queued message, so pageSends("x") queues
            // [{"data":"x"}].
            queue.append(queue.length() == 0 ? "[" : ",").append(JSON.toJSONString(new JSONObject().fluentPut("data", m)));
        }
        // URLEncoder writes a space as +, which is rewritten to %20, the form used in URLs.
        String url = "quleduo://return/_fetchQueue/" + URLEncoder.encode(queue + "]", "UTF-8").replace("+", "%20");
        assertTrue(shadowOf(inner).getWebViewClient().shouldOverrideUrlLoading(inner, url));
    }

    /** The message the shell sent to the page's handler in the last script. */
    private JSONObject lastMessageToPage() {
        String script = scripts.get(scripts.size() - 1);
        // The script reads XiYouJavascriptBridge._handleMessageFromNative(<literal>); the text
        // between the first ( and the last ) is the quoted literal, parsed once to a String and
        // again to the message object.
        String literal = script.substring(script.indexOf('(') + 1, script.lastIndexOf(')'));
        return JSON.parseObject(JSON.parseObject(literal, String.class));
    }

    @Test
    public void adsMessageAnswersOnItsHandlerAndAnUnknownTypeGoesNowhere() throws Exception {
        pageSends("{\"type\":\"Ads\",\"action\":\"loadBannerAd\",\"data\":{\"userId\":\"u1\",\"width\":640,\"height\":100,\"serverId\":\"s1\",\"adId\":\"a1\"}}");
        JSONObject message = lastMessageToPage();
        // The answer arrives as a call to __loadBannerAd__handler carrying eventCode 200, not as a
        // responseId reply.
        assertEquals("__loadBannerAd__handler", message.getString("handlerName"));
        assertEquals(200, JSON.parseObject(message.getString("data")).getIntValue("eventCode"));

        pageSends("{\"type\":\"Pay\",\"action\":\"loadBannerAd\",\"data\":{}}");
        // Pay has no plugin, so nothing is sent after the fetch script and it stays the last one.
        assertEquals("XiYouJavascriptBridge._fetchQueue();", scripts.get(scripts.size() - 1));
    }

    @Test
    public void rewardVerifyReachesThePage() {
        // onRewardVerify sends eventCode 700 to the handler name given to the listener, without
        // the page asking.
        new QuleduoRewardListener("__showRewardVideoAdA__handler", game).onRewardVerify();
        JSONObject message = lastMessageToPage();
        assertEquals("__showRewardVideoAdA__handler", message.getString("handlerName"));
        assertEquals("{\"eventCode\":700,\"eventMsg\":\"onRewardVerify\"}", message.getString("data"));
    }

    @Test
    public void settingInitOpensTheLinkStatsSocketOnce() throws Exception {
        final BlockingQueue<String> users = new LinkedBlockingQueue<>();
        final CountDownLatch started = new CountDownLatch(1);
        // Port 0 lets the system choose a free port, which getPort reads back once the server has
        // started.
        WebSocketServer server = new WebSocketServer(new InetSocketAddress("localhost", 0)) {
            public void onOpen(WebSocket conn, ClientHandshake handshake) {
                users.add(handshake.getFieldValue("User"));
            }

            public void onClose(WebSocket conn, int code, String reason, boolean remote) {
            }

            public void onMessage(WebSocket conn, String message) {
            }

            public void onMessage(WebSocket conn, ByteBuffer message) {
            }

            public void onError(WebSocket conn, Exception ex) {
            }

            public void onStart() {
                started.countDown();
            }
        };
        server.start();
        try {
            // Waiting for onStart makes sure the port is bound before the app connects.
            assertTrue(started.await(5, TimeUnit.SECONDS));
            // The test expects the app to take the socket URL from this property.
            System.setProperty("xiyou.linkstats.url", "ws://localhost:" + server.getPort() + "/");
            String init = "{\"type\":\"Setting\",\"action\":\"setting\",\"data\":{\"cmd\":\"init\",\"data\":\"{\\\"support\\\":{\\\"enableLinkStats\\\":1}}\"}}";
            String noSupport = "{\"type\":\"Setting\",\"action\":\"setting\",\"data\":{\"cmd\":\"init\",\"data\":\"{\\\"support\\\":null}\"}}";
            // Three inits in one batch: one with no data, one with support null, and one with
            // enableLinkStats 1; exactly one connection is expected, and its User header carries
            // JSON whose app_id is 10001.
            pageSends("{\"type\":\"Setting\",\"action\":\"setting\",\"data\":{\"cmd\":\"init\"}}", noSupport, init);
            String user = users.poll(10, TimeUnit.SECONDS);
            assertEquals("10001", JSON.parseObject(user).getString("app_id"));

            pageSends(init);
            // A repeated init with link stats enabled must not open a second connection within one
            // second.
            assertEquals(null, users.poll(1, TimeUnit.SECONDS));
        } finally {
            // Stopping in finally frees the port even when an assertion fails; 1000 is the close
            // timeout in milliseconds.
            server.stop(1000);
        }
    }
}
