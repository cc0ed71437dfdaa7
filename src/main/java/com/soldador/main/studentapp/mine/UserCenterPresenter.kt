/*
 * Holds the mine page's user data as LiveData and loads each piece through UserCenterRepository in
 * viewModelScope. Every get call launches its own coroutine and returns the Job, and these
 * coroutines are cancelled when the ViewModel is cleared. Observers see a new value only when a
 * call completes; the count, advert and VIP fields keep their previous value on failure or null
 * data.
 */
package com.soldador.main.studentapp.mine

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.soldador.base.entity.GSVIPInfo
import com.soldador.base.entity.HomeRecommendInfo
import com.soldador.base.entity.MineCountInfo
import com.soldador.base.global.GSLog
import com.soldador.base.net.model.HttpResult

import kotlinx.coroutines.launch

class UserCenterPresenter : ViewModel() {

    private val TAG = "UserCenterPresenter"

    val mineCountInfo = MutableLiveData<MineCountInfo>()
    fun getMineCountInfo() = viewModelScope.launch {
        val result: HttpResult<Any?> = UserCenterRepository.getMineCountInfo()
        when (result) {
            is HttpResult.Success -> result.data?.let {
                mineCountInfo.value = it as MineCountInfo
            }
            else -> {}
        }
    }

    //广告
    val advertise = MutableLiveData<HomeRecommendInfo>()
    fun getAdvertise() = viewModelScope.launch {
        val result: HttpResult<Any?> = UserCenterRepository.getAdvertise()
        when (result) {
            is HttpResult.Success -> result.data?.let {
                advertise.value = it as HomeRecommendInfo
            }
            else -> {}
        }
    }

    // 获取用户钻石
    val diamond = MutableLiveData<String>()
    /**
     * Unlike the other loaders, this one always posts a value: the returned data, or "0" when the
     * result is not Success or its data is null.
     */
    fun getDiamond() = viewModelScope.launch {
        val result: HttpResult<Any?> = UserCenterRepository.getDiamond()
        GSLog.d(TAG, "getDiamond()--->$result")
        if (result is HttpResult.Success) {
            result.data?.let {
                diamond.value = it as String
            } ?: run {
                diamond.value = "0"
            }
        } else {
            diamond.value = "0"
        }
    }

    // 获取VIP会员状态
    val vipStatus = MutableLiveData<GSVIPInfo>()
    fun getVipStatus() = viewModelScope.launch {
        val result: HttpResult<Any?> = UserCenterRepository.getVipStatus()
        when (result) {
            is HttpResult.Success -> result.data?.let {
                vipStatus.value = it as GSVIPInfo
            }
            else -> {}
        }
    }

}
