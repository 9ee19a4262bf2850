package com.xiyou.sdk.common.permission;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;

/**
 * Replacement for the maker's permission helper (not served): asks for the manifest's permissions
 * that are not granted yet, and reports when the user has answered.
 */
public class PermissionManager {

    private static final int REQUEST_CODE = 0x5859;

    private static final PermissionManager instance = new PermissionManager();

    private Activity activity;
    private RequestPermissionCallback callback;

    public static PermissionManager getInstance() {
        return instance;
    }

    public void setContext(Activity activity) {
        this.activity = activity;
    }

    public void init(Activity activity, RequestPermissionCallback callback) {
        this.activity = activity;
        this.callback = callback;
        List<String> missing = new ArrayList<>();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                String[] requested = activity.getPackageManager()
                        .getPackageInfo(activity.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
                for (String p : requested == null ? new String[0] : requested) {
                    if (activity.checkSelfPermission(p) != PackageManager.PERMISSION_GRANTED) {
                        missing.add(p);
                    }
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        if (missing.isEmpty()) {
            callback.onRequestFinish();
        } else {
            activity.requestPermissions(missing.toArray(new String[0]), REQUEST_CODE);
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == REQUEST_CODE && callback != null) {
            callback.onRequestFinish();
        }
    }
}
