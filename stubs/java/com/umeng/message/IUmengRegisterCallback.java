/*
 * Stand-in for the Umeng push SDK com.umeng.message (served only as an old AAR that starts
 * services; see deps.md): IUmengRegisterCallback, the answer of PushAgent.register.
 */
package com.umeng.message;

public interface IUmengRegisterCallback {
    void onSuccess(String deviceToken);

    void onFailure(String errCode, String errDesc);
}
