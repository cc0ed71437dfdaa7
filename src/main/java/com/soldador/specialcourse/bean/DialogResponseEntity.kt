package com.soldador.specialcourse.bean

import java.io.Serializable

//{type=interaction, isSolve=false, dialogType=answer, params={option=C, contentHtml=C, contentText=C}}
open class DialogResponseEntity(
        var type: String = "",//	交互类型：interaction是交互
        var dialogType: String = ""//弹出框类型：answer是回答
):Serializable {

}
