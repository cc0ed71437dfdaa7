/*
 * Stand-in for the maker's base library com.gsbaselib (not served): GSBaseApplication, the base
 * Application that keeps the running Application for static access.
 */
package com.gsbaselib.base;

import android.app.Application;

import com.blankj.utilcode.util.Utils;

public class GSBaseApplication extends Application {
    private static Application application;

    @Override
    public void onCreate() {
        super.onCreate();
        application = this;
    }

    /** The running Application: this class's instance once created, otherwise the one utilcode finds. */
    public static Application getApplication() {
        return application != null ? application : Utils.getApp();
    }
}
