/*
 * A nullable key and value pair of strings.
 */
package com.soldador.largeclasshomework.mvp.model.entity

class ReportEventEntity {
    var key: String? = null
    var value: String? = null
}
