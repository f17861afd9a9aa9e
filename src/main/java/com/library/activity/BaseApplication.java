/*
 * Keeps the application Context in a static field once onCreate runs, so code without its own
 * Context can fetch it or show a short Toast.
 */
package com.library.activity;

import android.app.Application;
import android.content.Context;
import android.widget.Toast;

/**
 * 应用入口：保存全局 Context，提供全局 Toast
 */
public class BaseApplication extends Application {

    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }

    public static void showToast(String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}
