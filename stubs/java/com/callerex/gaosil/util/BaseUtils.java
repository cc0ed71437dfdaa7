/*
 * Stand-in for the maker's live SDK com.callerex.gaosil (not served): BaseUtils, the running
 * application's context.
 */
package com.callerex.gaosil.util;

import android.content.Context;

import com.gsbaselib.base.GSBaseApplication;

public class BaseUtils {
    public static Context context() {
        return GSBaseApplication.getApplication();
    }
}
