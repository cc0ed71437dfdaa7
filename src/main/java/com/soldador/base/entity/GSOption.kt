/*
 * App options: the grades offered, tag icons per teaching way and per semester, and feature
 * switches. Icon drawables are filled in once loaded and are not part of the JSON.
 */
package com.soldador.base.entity

import android.graphics.drawable.Drawable
import com.alibaba.fastjson.annotation.JSONField

class GSOption {
    /**
     * 可选年级编码
     */
    var grades: ArrayList<String> = ArrayList()

    /**
     * 授课方式标签
     */
    var wayCfgs: ArrayList<WayCfg> = ArrayList()

    /**
     * 学期标签
     */
    var semesterIcons: ArrayList<SemesterIcon> = ArrayList()

    /**
     * 专课标签
     */
    var zkIcon: Icon? = null

    var isCourseCollectEntranceEnabled: Boolean = false

    var isOfflineToOnline: Boolean = false

    class WayCfg {
        var wayOfTeaching: String? = null
        var name: String = ""
        var icon: Icon = Icon()
    }

    class SemesterIcon {
        var semester: String? = null
        var icon: Icon = Icon()
    }

    class Icon {
        var url: String? = null

        @JSONField(serialize = false, deserialize = false)
        var iconDrawable: Drawable? = null
    }
}
