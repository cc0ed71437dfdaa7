/*
 * Stand-in for the old WeChat SDK com.tencent.mm.sdk (libammsdk.jar, never published to Maven): WXAPIFactory.
 * The handles it makes talk to no WeChat: they report WeChat as not installed (support API 0),
 * refuse every request, and record what they were asked (registered app id, sent requests).
 * CREATED lists every handle made.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;

import com.tencent.mm.sdk.modelbase.BaseReq;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class WXAPIFactory {
    public static final List<RecordingApi> CREATED = Collections.synchronizedList(new ArrayList<>());

    public static IWXAPI createWXAPI(Context context, String appId) {
        return createWXAPI(context, appId, false);
    }

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        RecordingApi api = new RecordingApi(appId, checkSignature);
        CREATED.add(api);
        return api;
    }

    public static class RecordingApi implements IWXAPI {
        public final String appId;
        public final boolean checkSignature;
        public String registeredAppId;
        public final List<BaseReq> sentRequests = Collections.synchronizedList(new ArrayList<>());

        RecordingApi(String appId, boolean checkSignature) {
            this.appId = appId;
            this.checkSignature = checkSignature;
        }

        @Override
        public boolean registerApp(String appId) {
            registeredAppId = appId;
            return true;
        }

        @Override
        public void unregisterApp() {
            registeredAppId = null;
        }

        @Override
        public boolean isWXAppInstalled() {
            return false;
        }

        @Override
        public boolean isWXAppSupportAPI() {
            return false;
        }

        @Override
        public int getWXAppSupportAPI() {
            return 0;
        }

        @Override
        public boolean sendReq(BaseReq req) {
            sentRequests.add(req);
            return false;
        }
    }
}
