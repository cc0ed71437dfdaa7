/*
 * Serializable answer option whose option letter, HTML and text all default to "A"; toString lists
 * the three values.
 */
package com.soldador.specialcourse.bean

import java.io.Serializable

/**
 *  互动题选项数据
 *
 */
class QuestionOption(
    var option: String ="A",
    var contentHtml: String ="A",//": "选项B"
    var contentText: String ="A"//": "选项B"
):Serializable{

    override fun toString(): String {
        return "(option='$option', contentHtml='$contentHtml', contentText='$contentText')"
    }
}
