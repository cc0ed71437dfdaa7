/*
 * Stand-in for the Weex runtime (the host that runs the homework SDK's Weex pages; its native engine is
 * not rebuilt here): WXSDKEngine. It keeps whether it was started and the modules registered by name,
 * and lets a caller play a page: callModuleMethod calls the named method of the page's module (one
 * instance a module and page, made at the first call) with the page's arguments.
 */
package com.taobao.weex;

import android.app.Activity;
import android.app.Application;

import java.lang.reflect.Method;
import java.util.LinkedHashMap;
import java.util.Map;

public class WXSDKEngine {
    public static Application application;
    public static final Map<String, Class<?>> MODULES = new LinkedHashMap<>();
    private static final Map<Activity, Map<String, WXModule>> PAGES = new java.util.WeakHashMap<>();

    public static void initialize(Application app) {
        application = app;
    }

    public static boolean isInitialized() {
        return application != null;
    }

    public static boolean registerModule(String name, Class<?> moduleClass) {
        MODULES.put(name, moduleClass);
        return true;
    }

    /** A page calls a method of a registered module; the module sees the page's activity. */
    public static Object callModuleMethod(Activity page, String module, String method, Object... args) throws Exception {
        Class<?> cls = MODULES.get(module);
        if (cls == null) throw new IllegalArgumentException("module not registered: " + module);
        Map<String, WXModule> modules = PAGES.computeIfAbsent(page, p -> new LinkedHashMap<>());
        WXModule instance = modules.get(module);
        if (instance == null) {
            instance = (WXModule) cls.getDeclaredConstructor().newInstance();
            instance.mWXSDKInstance = new WXSDKInstance(page);
            modules.put(module, instance);
        }
        for (Method m : cls.getMethods()) {
            if (m.getName().equals(method) && m.getParameterTypes().length == args.length) return m.invoke(instance, args);
        }
        throw new NoSuchMethodException(module + "." + method);
    }
}
