/*
 * Stand-in for the maker's router-service library com.soldador.routerservice (not served):
 * IAxxBiLogService, the BI page/click log service looked up through AxxRouterManager.getService.
 */
package com.soldador.routerservice.common.bi;

import com.alibaba.android.arouter.facade.template.IProvider;

public interface IAxxBiLogService extends IProvider {

    void collectPageLog(String pageId, String refer);

    void collectClickLog(String refer, String key, String value);

    /** 当前页面，作为点击日志的来源页 */
    String getCurrRefer();

    void setCurrRefer(String refer);
}
