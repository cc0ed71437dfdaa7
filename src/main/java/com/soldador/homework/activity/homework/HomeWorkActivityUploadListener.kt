/*
 * Handles the outcome of each file upload for HomeWorkActivity. A success hands the key and URL to
 * the current fragment's page through "showSelectPic", then either starts the next upload or ends
 * the batch. Uploads run one at a time, with activity.mIndex counting through listSize files.
 */
package com.soldador.homework.activity.homework

import com.soldador.homework.R
import com.soldador.homework.base.BaseHomeWorkFragment
import com.soldador.homework.entity.CallBackBean
import com.soldador.homework.view.HomeWorkWebview
import com.gsbaselib.base.log.LogUtil
import com.gsbaselib.utils.dialog.DialogUtil
import com.gsbaselib.utils.upload.Upload

/**
 * @Description 上传回调适配器
 */
class HomeWorkActivityUploadListener(private val activity: HomeWorkActivity, private val listSize: Int) :
    Upload.UploadListener {
    override fun uploadSuccess(vararg url: String) {
        LogUtil.w("上传成功" + url[1])
        // Returning early leaves mIndex unchanged, so no further uploads start from here.
        if (activity.isFinishing) return
        val mCurrenFragment = activity.mFragmentList[activity.mCurrentItem] as BaseHomeWorkFragment
        if (!mCurrenFragment.isVisible) return
        // Proceeds only if the current fragment holds either wwView or answerWebView.
        if (mCurrenFragment.requireView().findViewById<HomeWorkWebview>(R.id.wwView) == null && activity
                .mFragmentList[activity.mCurrentItem].requireView().findViewById<HomeWorkWebview>(
                R.id.answerWebView) == null
        ) {
            return
        }
        // url[0] becomes the key and url[1] the content text.
        val mImageBean = CallBackBean()
        mImageBean.contentText = url[1]
        mImageBean.key = url[0]

        (activity.mFragmentList[activity.mCurrentItem] as BaseHomeWorkFragment).mJSCallBack?.invoke("showSelectPic",
                                                                                                    mImageBean)
        // For example, with listSize 3 the index goes from 0 to 1 to 2; at 2 the check 3 < 3 fails
        // and the batch ends.
        if (activity.mIndex + 1 < listSize) {
            activity.mIndex = activity.mIndex + 1
            activity.upLoad()
        } else {
            DialogUtil.getInstance().dismiss()
            activity.isUploading = false
        }
    }

    /**
     * A failure ends the whole batch: no retry, and no later files are uploaded.
     */
    override fun uploadError() {
        LogUtil.w("上传失败")
        DialogUtil.getInstance().dismiss()
        activity.isUploading = false
    }

}
