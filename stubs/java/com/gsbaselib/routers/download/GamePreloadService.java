/*
 * Stand-in for the maker's base library com.gsbaselib (not served): GamePreloadService, the
 * ARouter service that preloads the study-centre game resources and clears them again.
 * GamePreloadStandIn answers for it.
 */
package com.gsbaselib.routers.download;

import com.alibaba.android.arouter.facade.template.IProvider;

public interface GamePreloadService extends IProvider {
    /** 删除预加载目录 */
    void deletePreloadDir();

    /** 清空已预加载的本地资源 */
    void clearPreloadLocalCache(FileDeleteListener listener);

    /** 停止预加载下载任务 */
    void clearPreloadDownloadTask();

    /** 清理结果，调用方只实现需要的回调 */
    interface FileDeleteListener {
        /** 所有文件均被清理完毕 */
        default void onSuccess() {
        }

        /** 某文件删除失败 */
        default void onFailed(String srcFileName) {
        }

        /** 清理结束 */
        default void onDeleteFinish() {
        }
    }
}
