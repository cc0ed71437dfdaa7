/*
 * Stand-in for the old WeChat SDK com.tencent.mm.sdk (libammsdk.jar, never published to Maven): SendAuth.Req,
 * the WeChat login (authorization) request.
 */
package com.tencent.mm.sdk.modelmsg;

import com.tencent.mm.sdk.modelbase.BaseReq;

public final class SendAuth {
    private SendAuth() {
    }

    public static class Req extends BaseReq {
        public String scope;
        public String state;

        @Override
        public int getType() {
            return 1;
        }
    }
}
