/*
 * Runtime permissions: asks for those not yet held and calls the listener once the user answers,
 * or at once when all are held already; and a dialog that tells the user why they are needed.
 */
package com.garderio.pengSweetLolitaAvatar.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class MPermissionUtils {
    /**
     * -1 until a request is stored; only one request and listener are pending at a time, so a
     * second request made before the first answer replaces the first one's listener and code.
     */
    private static int mRequestCode = -1;
    private static OnPermissionListener mOnPermissionListener;

    /**
     * Only the permissions not yet granted are asked for; when none are missing, the callback runs
     * at once on this call and nothing is stored.
     */
    public static void requestPermissionsResult(Activity activity, int requestCode, String[] permissions,
                                                OnPermissionListener callback) {
        List<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        if (denied.isEmpty()) {
            callback.onPermissionGranted();
        } else {
            mRequestCode = requestCode;
            mOnPermissionListener = callback;
            // The system's answer comes back to the activity, which must pass it to
            // onRequestPermissionsResult here for the stored listener to run.
            ActivityCompat.requestPermissions(activity, denied.toArray(new String[0]), requestCode);
        }
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // An answer with another request code, or one that comes when nothing is pending, is
        // ignored.
        if (requestCode != mRequestCode || mOnPermissionListener == null) {
            return;
        }
        OnPermissionListener listener = mOnPermissionListener;
        // The listener is cleared before it is called, so a repeated answer with the same code
        // does nothing.
        mOnPermissionListener = null;
        // An empty result array counts as denied; otherwise every entry must be granted, for
        // example {GRANTED, DENIED} gives onPermissionDenied.
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            granted &= result == PackageManager.PERMISSION_GRANTED;
        }
        if (granted) {
            listener.onPermissionGranted();
        } else {
            listener.onPermissionDenied();
        }
    }

    public static void showTipsDialog(Context context, final TipsDialogOnClickListener listener) {
        // The dialog is not cancelable, so it closes only through its two buttons, and each button
        // calls the listener once.
        new AlertDialog.Builder(context)
                .setTitle("Permissions needed")
                .setMessage("This app needs storage and camera access to keep your avatars and photos.")
                .setCancelable(false)
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.OnClickCancel();
                    }
                })
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.OnClickOk();
                    }
                })
                .show();
    }

    public interface OnPermissionListener {
        void onPermissionGranted();

        void onPermissionDenied();
    }

    public interface TipsDialogOnClickListener {
        void OnClickOk();

        void OnClickCancel();
    }
}
