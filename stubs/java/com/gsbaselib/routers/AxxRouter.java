/*
 * Stand-in for the maker's base library com.gsbaselib (not served): AxxRouter, its short front of
 * ARouter for page routes. build hands the path to ARouter.
 */
package com.gsbaselib.routers;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;

public class AxxRouter {

    public static Postcard build(String path) {
        return ARouter.getInstance().build(path);
    }
}
