/*
 * Payment state of one order (api/weborder/paymentstatus): 0 unpaid, 1 paid, 4 the order can no
 * longer be paid (closed), so the buyer goes back to the course sheet.
 */
package com.soldador.base.entity

class PaymentStatusEntity {
    var status: Int = 0
}
