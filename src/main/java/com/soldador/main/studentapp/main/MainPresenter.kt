/*
 * Presenter of the main tab host: loads the advert labels (loadAdvertiseLabel) and the unread
 * message counts (loadMessageCount) in viewModelScope, so the requests end with the activity.
 * messageCount receives each count that arrives; Variables.sysMsg / classMsg hold the per-kind
 * values.
 */
package com.soldador.main.studentapp.main

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch

class MainPresenter : ViewModel() {

    val TAG = "MainPresenter"

    /**
     * 最近一次取到的未读消息数（系统或课堂）
     */
    val messageCount = MutableLiveData<Int>()

    /**
     * 获取广告标签
     */
    fun requestAdvertiseLabel() = viewModelScope.launch {
        loadAdvertiseLabel()
    }

    /**
     * 获取消息数量，kind "0" 系统通知，"1" 课堂消息
     */
    fun requestMessageCount(kind: String) = viewModelScope.launch {
        loadMessageCount(kind)
    }
}
