package com.calrenix.autoscanner.common;

import android.content.Context;

import com.calrenix.autoscanner.BaseActivity;

/**
 * The current screen and context. Every BaseActivity sets both in onCreate and onResume.
 */
public class Global {

    private static final Global instance = new Global();

    public BaseActivity activity;
    public Context context;

    public static Global getInstance() {
        return instance;
    }

    public static BaseActivity getActivity() {
        return instance.activity;
    }

    public static Context getContext() {
        return instance.context;
    }

    public static String getString(int resId) {
        return instance.context.getString(resId);
    }
}
