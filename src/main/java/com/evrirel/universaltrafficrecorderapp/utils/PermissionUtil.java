package com.evrirel.universaltrafficrecorderapp.utils;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;

import com.evrirel.universaltrafficrecorderapp.activity.MainActivity;

public class PermissionUtil {
    public static final int ACCESS_FINE_LOCATION = 0;
    public static final int WRITE_EXTERNAL_STORAGE = 1;
    private static boolean isPermissionGranted = false;
    public static boolean permissionFineLocation = false;
    public static boolean permissionWriteStorage = false;

    public static void checkPermission(final Activity activity, final String permission, final int requestCode, final OnStatusPermissionListener listener) {

        // The activity must be a MainActivity, or the cast throws ClassCastException.
        MainActivity mainAct = (MainActivity) activity;
        boolean isAskAgain = mainAct.getPermissionPreferences().getBooleanValue(permission);
        //will return true when the user denied this permission before without checking DO NOT ASK AGAIN
        if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
            // Static and shared by all permissions, so it is read again for this permission: a
            // grant seen for another permission must not skip this request.
            isPermissionGranted = ActivityCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
            if (!isPermissionGranted) {
                ActivityCompat.requestPermissions(activity, new String[]{permission}, requestCode);
            }
        } else {
            if (ActivityCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
                isPermissionGranted = true;
            } else {
                isPermissionGranted = false;
                // A stored true allows one more request. Clearing it means the next denial goes to
                // listener.OnAskAgain instead.
                if (isAskAgain) {
                    // request once more and clear the stored flag
                    mainAct.getPermissionPreferences().storeValue(permission, false);
                    ActivityCompat.requestPermissions(activity, new String[]{permission}, requestCode);
                } else {
                    listener.OnAskAgain();
                }
            }
        }
    }

    public interface OnStatusPermissionListener {
        void OnAskAgain();
    }

}
