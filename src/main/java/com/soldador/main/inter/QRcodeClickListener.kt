/*
 * Action of one page of the class QR pager: the user asked to save that page's code.
 */
package com.soldador.main.inter

import com.soldador.base.entity.ClassQrCodeEntity

interface QRcodeClickListener {
    fun onSave(entity: ClassQrCodeEntity)
}
