/*
 * A message of the message centre (GetSystemMessageList): its text, whether it was read, the class
 * it tells of (extendInfos, for class notices) and the button that opens its linked screen.
 * Two messages are the same message when their ids are.
 */
package com.soldador.base.entity

import java.io.Serializable

class GSMessage : Serializable {
    var id: String = ""
    var title: String? = null
    var content: String? = null
    var date: String? = null
    var isRead: Boolean = false
    var extendInfos: List<GSMsgExtral> = ArrayList()
    var parameterList: GSMsgParameter = GSMsgParameter()

    override fun equals(other: Any?): Boolean = other is GSMessage && other.id == id

    override fun hashCode(): Int = id.hashCode()
}

/** The class a notice tells of: class name, lesson, its day and time, the place. */
class GSMsgExtral : Serializable {
    var name: String? = null
    var lessonNo: String? = null
    var topic: String? = null
    var date: String? = null
    var printTime: String? = null
    var areaName: String? = null
}

/**
 * The message's button: its text, the screen it opens (a native page name, or a web page's
 * address when isNative is false) and the parameters of that page.
 */
class GSMsgParameter : Serializable {
    var btnText: String? = null
    var pageName: String? = null
    var isNative: Boolean = false
    var parameters: List<Param>? = null

    class Param : Serializable {
        var name: String? = null
        var value: String? = null
    }
}

/** A page of messages. */
class MessageListInfo {
    var items: List<GSMessage> = ArrayList()
    var totalPageCount: Int = 1
}
