/*
 * A dialog response carrying one answer option as params; toString shows only params, not the
 * inherited type fields.
 */
package com.soldador.specialcourse.bean

import java.io.Serializable

class AnswerDialogResponseEntity(var params: QuestionOption = QuestionOption()): DialogResponseEntity(),
    Serializable {
    override fun toString(): String {
        return "AnswerDialogResponseEntity(params=$params)"
    }
}
