/*
 * Stand-in for the maker's base library com.gsbaselib (not served): IResUpdateListener, the
 * callback of the hot resource (React Native bundle) update started by SDKConfig.configUpdate.
 */
package com.gsbaselib.utils.update;

import android.content.Context;

public interface IResUpdateListener {
    /** 资源更新中 */
    void onUpdating();

    /** 资源更新失败 */
    void onUpdateFail();

    /** 资源已是最新或更新完成 */
    void onUpdateSuccess(Context context);
}
