/*
 * Stand-in for the maker's base library com.gsbaselib (not served): the provider behind
 * GamePreloadService. No game resources are preloaded here, so there is nothing to delete: each
 * call is recorded in CALLS and a clearing answers at once with onSuccess and onDeleteFinish.
 */
package com.gsbaselib.routers.download;

import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@Route(path = "/gsbaselib/gamePreload")
public class GamePreloadStandIn implements GamePreloadService {
    public static final List<String> CALLS = Collections.synchronizedList(new ArrayList<>());

    @Override
    public void init(Context context) {
    }

    @Override
    public void deletePreloadDir() {
        CALLS.add("deletePreloadDir");
    }

    @Override
    public void clearPreloadLocalCache(FileDeleteListener listener) {
        CALLS.add("clearPreloadLocalCache");
        if (listener != null) {
            listener.onSuccess();
            listener.onDeleteFinish();
        }
    }

    @Override
    public void clearPreloadDownloadTask() {
        CALLS.add("clearPreloadDownloadTask");
    }
}
