/*
 * Stand-in for the maker's base library com.gsbaselib (not served): ILoginService, the ARouter
 * service through which an SDK (the live room) asks the host app to sign the user in or out; the
 * app provides it (TOLLiveRoomImpl).
 */
package com.gsbaselib.routers.login;

import android.app.Activity;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.gsbaselib.routers.login.callback.LoginCallBack;

public interface ILoginService extends IProvider {
    void login(String userId, LoginCallBack callback);

    void loginOut(Activity activity);
}
