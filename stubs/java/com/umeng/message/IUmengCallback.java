/*
 * Stand-in for the Umeng push SDK com.umeng.message (served only as an old AAR that starts
 * services; see deps.md): IUmengCallback, the answer of PushAgent.enable/disable.
 */
package com.umeng.message;

public interface IUmengCallback {
    void onSuccess();

    void onFailure(String errCode, String errDesc);
}
