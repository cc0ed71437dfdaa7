/*
 * Two retry listeners, each handing its stored submission callback to GSRequest.retry. A retried
 * submission therefore reports to the same handler as the first try, whether the first failed on
 * the network or returned an error.
 */
package com.soldador.specialcourse.fragment

import com.soldador.specialcourse.activity.OnRetryLickListener
import com.soldador.specialcourse.bean.GetCoinResp
import com.gsbaselib.net.GSRequest
import com.gsbaselib.net.callback.GSJsonCallback

/**
 * 提交答案网络出错后重试：用同一回调重发这次提交
 */
class ErrorRetryListener(val callback: GSJsonCallback<GetCoinResp>) : OnRetryLickListener {
    override fun onRetry() {
        GSRequest.retry(callback)
    }
}

/**
 * 提交答案返回异常后重试：用同一回调重发这次提交
 */
class SuccessRetryListener(val callback: GSJsonCallback<GetCoinResp>) : OnRetryLickListener {
    override fun onRetry() {
        GSRequest.retry(callback)
    }
}
