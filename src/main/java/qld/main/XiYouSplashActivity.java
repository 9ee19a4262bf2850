/*
 * Shows a splash image sequence while requesting permissions, then launches the activity whose
 * class name is stored in the app metadata. A CountDownLatch of two joins both tracks: the handler
 * counts down after the health-advice image has shown, and PermissionManager's finish callback
 * counts down once. A background thread waits on the latch and then launches through the UI
 * executor. The sequence starts from an idle handler: flash image if present, fade out (message
 * 1), swap to the health image and fade in (message 2), then release (message 3).
 */
package qld.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.MessageQueue;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;

import com.xiyou.sdk.common.permission.PermissionManager;
import com.xiyou.sdk.common.permission.RequestPermissionCallback;
import com.xiyou.sdk.common.utils.AndroidUiExecutorUtils;
import com.xiyou.sdk.common.utils.DeviceUtils;
import com.xiyou.sdk.common.utils.LogUtils;
import com.xiyou.sdk.common.utils.XiYouResourceUtils;

import java.util.concurrent.CountDownLatch;

public class XiYouSplashActivity extends Activity implements ActivityCompat.OnRequestPermissionsResultCallback {

    private final String FLASH_SCREEN_IMAGE_NAME = "xy_splash_flash_screen";
    private final String HEALTH_ADVICE_IMAGE_NAME = "xy_splash_health_advice";
    private final String XY_GAME_MAIN_ACTIVITY_NAME = "XY_GAME_MAIN_ACTIVITY_NAME";

    private final int FLASH_SCREEN_TRANSITION = 1500;
    private final int HEALTH_ADVICE_TRANSITION = 1500;
    private final int ANIMATION_DURATION = 300;

    /**
     * Count of two: one release from message 3 and one from the permission callback, and the
     * launch waits for both in either order.
     */
    CountDownLatch downLatch = new CountDownLatch(2);

    private View mainView;
    /**
     * Message 1 fades the flash image out and schedules 2 after the fade. Message 2 swaps in the
     * health image, fades it in and schedules 3. Message 3 releases the latch. With a flash image
     * this takes 1500 ms, then a 300 ms fade, then 1500 ms, about 3.3 s in all.
     */
    private Handler mHandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if(msg.what==1)
            {
                startMainViewAlphaAnimation(1,0);
                mHandler.sendEmptyMessageDelayed(2,ANIMATION_DURATION);
            }
            else if (msg.what==2)
            {
                int res=XiYouResourceUtils.getDrawable(XiYouSplashActivity.this,HEALTH_ADVICE_IMAGE_NAME);
                mainView.setBackgroundResource(res);

                startMainViewAlphaAnimation(0,1);
                mHandler.sendEmptyMessageDelayed(3,HEALTH_ADVICE_TRANSITION);
            }
            else if(msg.what==3)
            {
                downLatch.countDown();
            }
        }
    };

    private View createView() {
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        View view = new View(this);
        view.setLayoutParams(params);
        return view;
    }

    private void gotoMainActivity() {
        AndroidUiExecutorUtils.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Any exception while reading the name or resolving the class ends the process
                    // instead of showing anything.
                    String mainActivityName = DeviceUtils.App.getMateData(getApplicationContext(), XY_GAME_MAIN_ACTIVITY_NAME);
                    LogUtils.i("main activity name " + mainActivityName);
                    Class<?> mainActivityClass = Class.forName(mainActivityName);
                    Intent intent = new Intent(XiYouSplashActivity.this, mainActivityClass);
                    XiYouSplashActivity.this.startActivity(intent);
                    // The splash is finished so that back from the main activity does not return
                    // to it.
                    XiYouSplashActivity.this.finish();
                } catch (Exception e) {
                    LogUtils.e(e);
                    System.exit(0);
                }
            }
        });
    }

    /**
     * Treats an id as usable if getDrawable returns non-null without throwing; a throw yields
     * false.
     */
    private boolean idUsable(int id) {
        try {
            if (getResources().getDrawable(id) != null)
                return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public void Log(String logstring){
        Log.d("xiyou_log",logstring);
    }

    protected void hideBottomUIMenu() {
        try {
            // Below KitKat only the navigation bar is hidden. From KitKat, immersive sticky also
            // hides the status bar, and the bars hide again after the user swipes them in.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                View v = this.getWindow().getDecorView();
                v.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                View decorView = getWindow().getDecorView();
                int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
                decorView.setSystemUiVisibility(uiOptions);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 关闭界面切换动画
        overridePendingTransition(0, 0);

        hideBottomUIMenu();// 隐藏虚拟按键

        mainView = createView();
        setContentView(mainView);

        // Returning false removes this idle handler after one run, so the background is set once,
        // after the view is attached. Without a flash image the sequence jumps straight to message
        // 2.
        Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
            @Override
            public boolean queueIdle() {
                int res= XiYouResourceUtils.getDrawable(XiYouSplashActivity.this, FLASH_SCREEN_IMAGE_NAME);
                if(idUsable(res)) {
                    mainView.setBackgroundResource(res);
                    mHandler.sendEmptyMessageDelayed(1, FLASH_SCREEN_TRANSITION);
                }
                else
                    mHandler.sendEmptyMessage(2);
                return false;
            }
        });

        // The wait runs off the main thread because await blocks; gotoMainActivity then posts the
        // launch back through AndroidUiExecutorUtils.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    downLatch.await();
                } catch (InterruptedException e) {
                    // After an interrupt the launch still proceeds.
                    e.printStackTrace();
                }
                gotoMainActivity();
            }
        }).start();

        // The permission flow's finish callback supplies the latch's second count.
        PermissionManager.getInstance().init(this, new RequestPermissionCallback() {
            @Override
            public void onRequestFinish() {
                downLatch.countDown();
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Results are passed to PermissionManager, which owns the request started in onCreate.
        PermissionManager.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public void startMainViewAlphaAnimation(int start,int end){
        AlphaAnimation aa = new AlphaAnimation(start,end);
        // setFillAfter keeps the end alpha, so the view stays invisible between the fade-out and
        // the image swap in message 2.
        aa.setFillAfter(true);
        aa.setDuration(ANIMATION_DURATION);
        mainView.startAnimation(aa);
    }
}
