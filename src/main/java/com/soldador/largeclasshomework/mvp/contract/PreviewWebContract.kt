/*
 * The model updates a preview's status and requests its details, and both report through string
 * callbacks. Every method on both sides defaults to a no-op, so implementers override only what
 * they need.
 */
package com.soldador.largeclasshomework.mvp.contract

import com.soldador.largeclasshomework.base.net.callback.LCStringCallback
import com.soldador.largeclasshomework.mvp.base.IModel
import com.soldador.largeclasshomework.mvp.base.IView

interface PreviewWebContract {

    interface Model : IModel {

        fun modStatus(lessonPreviewId: String?, callback: LCStringCallback) {}

        fun reqDetails(courseId: String?, diyLessonId: String?, classId: String?, key: String?, callback: LCStringCallback) {}

    }

    interface View : IView {

        fun startReq() {}

        fun reqSuccess(url: String) {}

        fun reqFailed() {}

    }
}
