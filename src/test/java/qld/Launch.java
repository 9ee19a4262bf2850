/*
 * Drives one full start as a single test and provides helpers that the other test classes reuse:
 * activityClass turns an intent into a class to build, runSplash completes the splash's permission
 * and timer steps and returns the next intent, and page and finishPage reach the Robolectric web
 * view inside the X5 view. Results are printed rather than asserted, so the test fails only on an
 * exception, such as runSplash returning null.
 */
package qld;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.tencent.smtt.sdk.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;

/**
 * Starts the app under Robolectric, the Android host here, as Android does: the manifest's
 * Application and launcher activity, the splash with its timers and its permission request
 * granted by the user, then the activity it opens. Of the web engine it plays only the game page
 * finishing loading. Run: mvn -q test -Dtest=Launch
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowPageWebView.class)
public class Launch {

    @Test
    public void start() throws Exception {
        // The launcher intent comes from the package manager, so the manifest decides which
        // activity starts first.
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // setup() takes the activity through create, start, resume and visible before it is used.
        Activity splash = Robolectric.buildActivity(activityClass(launcher), launcher).setup().get();
        System.out.println("launcher: " + splash.getClass().getName());
        Intent next = runSplash(splash);
        System.out.println("splash opened: " + next.getComponent().getClassName() + ", splash finished: " + splash.isFinishing());

        Activity main = Robolectric.buildActivity(activityClass(next), next).setup().get();
        // Views are found by resource name through id(), so no generated R class is referenced.
        WebView game = main.findViewById(id(main, "bwv_main"));
        System.out.println("game view loads: " + page(game).getLastLoadedUrl());
        print(main, game);
        // The page finish is played by hand with the URL the view last loaded, since Robolectric's
        // web view loads nothing itself.
        finishPage(game, page(game).getLastLoadedUrl());
        System.out.println("game page finished loading");
        print(main, game);
        // Scripts longer than 100 characters are cut to their first 100 plus an ellipsis.
        for (String script : page(game).scripts) {
            System.out.println("ran in the page: " + (script.length() > 100 ? script.substring(0, 100) + "…" : script));
        }
    }

    static Class<? extends Activity> activityClass(Intent intent) throws ClassNotFoundException {
        return Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
    }

    public static int id(Activity activity, String name) {
        // getIdentifier returns 0 when no resource of that name and type exists.
        return activity.getResources().getIdentifier(name, "id", activity.getPackageName());
    }

    /** Grants what the splash asks for, runs its timers, and returns the activity it starts. */
    public static Intent runSplash(Activity splash) throws InterruptedException {
        ShadowActivity shadow = shadowOf(splash);
        ShadowActivity.PermissionsRequest request = shadow.getLastRequestedPermission();
        if (request != null) {
            // Granting on the application first makes later permission checks agree; the results
            // array passed next is all zeros, which equals PERMISSION_GRANTED, so the splash sees
            // every permission granted.
            shadowOf(splash.getApplication()).grantPermissions(request.requestedPermissions);
            splash.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                    new int[request.requestedPermissions.length]);
        }
        // Up to 100 rounds, each advancing the main looper by 100 ms of fake time and sleeping 20
        // ms of real time, cover about 10 s of splash timers; null means no activity with a
        // component was started in that time.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Intent started = shadow.getNextStartedActivity();
            if (started != null && started.getComponent() != null) {
                return started;
            }
            Thread.sleep(20);
        }
        return null;
    }

    /** The engine's page inside the X5 view. */
    public static ShadowPageWebView page(WebView x5) {
        // getView gives the android.webkit.WebView the X5 view wraps here; the extract only works
        // where the test class configures ShadowPageWebView.
        return Shadow.extract(x5.getView());
    }

    public static void finishPage(WebView x5, String url) {
        android.webkit.WebView inner = (android.webkit.WebView) x5.getView();
        // Calls onPageFinished on the client the app installed on the inner view, as the engine
        // would after a load.
        shadowOf(inner).getWebViewClient().onPageFinished(inner, url);
    }

    private static void print(Activity main, WebView game) {
        // Prints on one line whether the spinner, its label and the game view are shown, along
        // with the label text.
        View spinner = main.findViewById(id(main, "qld_main_skv"));
        TextView label = main.findViewById(id(main, "qld_main_skv_label"));
        System.out.println("  spinner " + (spinner.getVisibility() == View.VISIBLE ? "shown" : "hidden")
                + ", label \"" + label.getText() + "\" " + (label.getVisibility() == View.VISIBLE ? "shown" : "hidden")
                + ", game view " + (game.getVisibility() == View.VISIBLE ? "shown" : "hidden"));
    }
}
