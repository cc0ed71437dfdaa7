/*
 * Evaluation part of MineCountInfo: whether a new evaluation awaits the student.
 */
package com.soldador.base.entity

class GSEvaluationInfo {
    var isHaveNew: Boolean = false
}
