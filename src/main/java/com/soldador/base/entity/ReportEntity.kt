/*
 * A class whose learning report is ready: its name is shown in the report dialog, classCode and
 * cardCode open the report page.
 */
package com.soldador.base.entity

class ReportEntity {
    var classCode: String? = null
    var cardCode: String? = null
    var className: String? = null
}
