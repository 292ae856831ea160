/*
 * Base activity giving subclasses short view lookups through the $ overloads, static helpers that
 * start or finish activities with string extras, and status-bar helpers. Permission results go to
 * MPermissionUtils before the framework handler runs. The lookup overloads can set text or attach
 * the activity as click listener in the same call.
 */
package com.garderio.pengSweetLolitaAvatar.base;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.garderio.pengSweetLolitaAvatar.utils.MPermissionUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class BaseActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {

        // Forwarding lets MPermissionUtils resolve the request it started for this activity.
        MPermissionUtils.onRequestPermissionsResult(requestCode, permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
    /**
     * A wrong type argument fails with a ClassCastException at the call site, not here.
     */
    protected <T extends View> T $(int id){
        return findViewById(id);
    }
    /**
     * Text comes from a string resource; a view that is not a TextView is returned unchanged.
     */
    protected <T extends View> T $(int id, int textId) {
        T v = $(id);
        if (v instanceof TextView) {
            ((TextView) v).setText(getText(textId));
        }
        return v;
    }
    protected <T extends View> T $(int id, String text) {
        T v=$(id);
        if (v instanceof TextView){
            ((TextView)v).setText(text);
        }
        return v;
    }
    /**
     * The listener is set only when the activity itself implements View.OnClickListener; otherwise
     * the view is returned as found.
     */
    protected <T extends View> T $(int id,Boolean isOnClick){
        T v=$(id);
        if (isOnClick){
            if (this instanceof View.OnClickListener){
                v.setOnClickListener((View.OnClickListener)this);
            }
        }
        return v;
    }
    /**
     * Searches the fragment's own view, which exists only after that fragment has created it.
     */
    protected <T extends View> T $(int id, Fragment f){
        return f.getView().findViewById(id);
    }

    /**
     * Starts the activity only when at least one activity resolves the intent; otherwise nothing
     * happens and no exception is raised.
     */
    public static void startActivityIntentSafe(Context context,Intent intent){
        boolean canStart = context.getPackageManager()
                .queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).size() > 0;
        if (canStart){
            context.startActivity(intent);
        }
    }
    /**
     * Each row supplies a key in s[0] and a value in s[1]; further columns are ignored.
     */
    public static void toNextActivityForResult(Activity context,Class<?> cls,String[][] map,int requestCode){
        Intent intent=new Intent(context,cls);
        for (String[] s:map){
            intent.putExtra(s[0],s[1]);
        }
        context.startActivityForResult(intent,requestCode);
    }
        public static void toNextActivityForResult(Activity context,Class<?> cls,int requestCode){
        Intent intent=new Intent(context,cls);
        context.startActivityForResult(intent,requestCode);
    }

    public static void toNextActivity(Context context,Class<?> cls){
        Intent intent=new Intent(context,cls);
        context.startActivity(intent);
    }
    public static void toNextActivity(Context context,Class<?> cls,String[][] map){
        Intent intent=new Intent(context,cls);
        for (String[] s:map){
            intent.putExtra(s[0],s[1]);
        }
        context.startActivity(intent);
    }
    public static void toNextActivity(Context context, Class<?> cls, String[][] map, Bundle b){
        Intent intent=new Intent(context,cls);
        if (b!=null){
            // The bundle goes under the key "data"; a string row with the same key, added
            // afterwards, would replace it.
            intent.putExtra("data",b);
        }
        for (String[] s:map){
            intent.putExtra(s[0],s[1]);
        }
        context.startActivity(intent);
    }


    public static void finish(Activity context) {
        context.finish();
    }

    /**
     * Sets a result code without a data intent before finishing.
     */
    public static void finish(Activity context,int resultCode) {
        context.setResult(resultCode);
        context.finish();
    }
    public static void finish(Activity context,Intent intent,int resultCode) {
        context.setResult(resultCode,intent);
        context.finish();
    }


    /**
     * Sets or clears a vendor status-bar icon bit by reflection on hidden LayoutParams fields. Any
     * reflection failure, such as the fields not existing on the device, is caught and false is
     * returned; true only once the attributes are written back.
     */
    public static boolean FlymeSetStatusBarLightMode(Window window, boolean dark) {
        boolean result = false;
        if (window != null) {
            try {
                WindowManager.LayoutParams lp = window.getAttributes();
                Field darkFlag = WindowManager.LayoutParams.class
                        .getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
                Field meizuFlags = WindowManager.LayoutParams.class
                        .getDeclaredField("meizuFlags");
                darkFlag.setAccessible(true);
                meizuFlags.setAccessible(true);
                int bit = darkFlag.getInt(null);
                int value = meizuFlags.getInt(lp);
                if (dark) {
                    // OR sets just this bit, AND with its complement clears just this bit, leaving
                    // the other flags as they were.
                    value |= bit;
                } else {
                    value &= ~bit;
                }
                meizuFlags.setInt(lp, value);
                window.setAttributes(lp);
                result = true;
            } catch (Exception e) {

            }
        }
        return result;
    }


    /**
     * Loads a vendor LayoutParams class by name and calls setExtraFlags(value, mask) on the
     * window: passing the flag as both sets it, passing 0 with the flag as mask clears it. Any
     * failure returns false.
     */
    public static boolean MIUISetStatusBarLightMode(Window window, boolean darkmode) {
        boolean result = false;
        if (window != null) {
            Class clazz = window.getClass();
            try {
                int darkModeFlag = 0;
                Class layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
                Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
                darkModeFlag = field.getInt(layoutParams);
                Method extraFlagField = clazz.getMethod("setExtraFlags", int.class, int.class);
                if (darkmode) {
                    extraFlagField.invoke(window, darkModeFlag, darkModeFlag);//状态栏黑色字体
                } else {
                    extraFlagField.invoke(window, 0, darkModeFlag);//清除黑色字体
                }
                result = true;

            } catch (Exception e) {

            }
        }
        return result;
    }
    /**
     * FLAG_TRANSLUCENT_STATUS exists only from API 19, so older devices are left untouched.
     */
    public static void initSystemBar(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setTranslucentStatus(activity, true);
        }
    }

    @TargetApi(19)
    private static void setTranslucentStatus(Activity activity, boolean on) {
        Window win = activity.getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }
}
