/*
 * Stand-in for the maker's student library com.gstudentlib (not served): STBaseApplication, the
 * running Application for static access.
 */
package com.gstudentlib.base;

import android.app.Application;

import com.gsbaselib.base.GSBaseApplication;

public class STBaseApplication {
    public static Application getApplication() {
        return GSBaseApplication.getApplication();
    }
}
