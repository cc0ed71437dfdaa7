/*
 * One kind of material attached to a lesson (handout, notes, ...): whether the lesson has it.
 */
package com.soldador.base.entity

class TaskReplenishEntity {
    var type: Int = 0
    var name: String? = null
    var isHas: Boolean = false
}
