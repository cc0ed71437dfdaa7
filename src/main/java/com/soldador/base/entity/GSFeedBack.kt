/*
 * A feedback question type of the worksheet gateway (its subtypes in childTypeList), and also a
 * special field of a worksheet (name, type, value).
 */
package com.soldador.base.entity

import java.io.Serializable

class GSFeedBack : Serializable {
    var id: String = ""
    var typeName: String = ""
    var childTypeList: ArrayList<GSFeedBack> = ArrayList()
    var name: String? = null
    var type: String? = null
    var value: String? = null
}
