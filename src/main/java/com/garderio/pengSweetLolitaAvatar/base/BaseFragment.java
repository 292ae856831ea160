/*
 * Base fragment offering the same $ view helpers as the base activity, scoped to a root view that
 * must first be registered with $(View). The finish helpers end the hosting activity, optionally
 * returning RESULT_OK with string extras or a given intent. Permission results are forwarded to
 * MPermissionUtils before the framework handler runs.
 */
package com.garderio.pengSweetLolitaAvatar.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.garderio.pengSweetLolitaAvatar.utils.MPermissionUtils;

public class BaseFragment extends Fragment {

    public static final int MIN_CLICK_DELAY_TIME = 1000;
    /**
     * Root view for the $ lookups; stays null until $(View) is called.
     */
    protected View v;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {

        MPermissionUtils.onRequestPermissionsResult(requestCode, permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }



    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public void finish(){
        getActivity().finish();
    }
    /**
     * Each row supplies a key in s[0] and a value in s[1]; the result is always RESULT_OK.
     */
    public void finish(String[][] map){
        Intent intent=new Intent();
        for (String[] s:map){
            intent.putExtra(s[0],s[1]);
        }
        getActivity().setResult(Activity.RESULT_OK,intent);
        getActivity().finish();
    }
    public void finish(Intent intent){
        getActivity().setResult(Activity.RESULT_OK,intent);
        getActivity().finish();
    }
    protected void $(View v){
        this.v=v;
    }
    /**
     * Returns null until a root view has been registered with $(View), and each overload below
     * passes that null on.
     */
    protected <T extends View> T $(int id){
        if (v==null)return null;
        return v.findViewById(id);
    }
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
     * The listener is attached only when the fragment itself implements View.OnClickListener.
     */
    protected <T extends View>T $(int id,Boolean isOnClick){
        T v=$(id);
        if (isOnClick){
            if (this instanceof View.OnClickListener){
                v.setOnClickListener((View.OnClickListener)this);
            }
        }
        return v;
    }

    public void setFunctionsForAvtivity(int functions) {
    }
}
