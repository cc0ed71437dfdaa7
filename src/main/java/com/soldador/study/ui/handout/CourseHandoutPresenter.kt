/*
 * Loads the escort materials for a class and tells the view how to show them. The repository call
 * runs in viewModelScope. A missing list, an empty list or an error all end in the empty state; an
 * error also shows a toast. Otherwise filterVideoData splits the items by fileType and picks
 * either the tab layout or a single list.
 */
package com.soldador.study.ui.handout

import androidx.lifecycle.viewModelScope

import com.soldador.base.entity.MaterialEntity
import com.soldador.base.mvp.GSBasePresenter
import com.soldador.base.net.model.HttpResult

import kotlinx.coroutines.launch

class CourseHandoutPresenter : GSBasePresenter<CourseHandoutContract.View>(),CourseHandoutContract.Presenter {

    private var mModel: CourseHandoutContract.Model

    init {
        mModel = CourseHandoutRepository()
    }

    override fun getHandoutList(classCode: String?) {
        viewModelScope.launch {
            // A null classCode is sent as an empty string.
            when (val result = mModel.getEscortMaterialList(classCode ?: "",true)) {
                is HttpResult.Success ->{
                    if (result.data != null) {
                        val list = result.data as List<MaterialEntity>
                        if (list.isNotEmpty()){
                            filterVideoData(list)
                        }else{
                            mView?.showEmpty()
                        }
                    }else{
                        mView?.showEmpty()
                    }
                }
                is HttpResult.Error -> {
                    // The error path shows both the empty state and the server's error message.
                    mView?.apply {
                        showEmpty()
                        showToast(result.errorEntity.message)
                    }
                }
            }
        }
    }

    private fun filterVideoData(resData: List<MaterialEntity>){
        val videoList=ArrayList<MaterialEntity>()
        val handList=ArrayList<MaterialEntity>()
        for (it in resData){
            if("4" == it.fileType){//视频
                videoList.add(it)
            }else{
                handList.add(it)
            }
        }
        // The tabs appear only when both groups are non-empty. For example, fileTypes "4", "1" and
        // "2" give one video and two handouts, so the tabs are shown. If every item is "4", or
        // none is, the single list is used instead.
        if (videoList.size>0&&handList.size>0){
            //显示资料和音视频tabLayout
            mView?.showTabLayout()
            mView?.setResourceData(handList,videoList)
        }else{
            //显示资料列表
            mView?.showHandoutListLayout()
            // The unsplit resData is passed here, so an all-video list is shown through the
            // handout list.
            mView?.setCourseHandoutData(resData)
        }

    }

}
