/*
 * The PDF's share sheet is the app's share sheet.
 */
package com.soldador.study.ui.handout

typealias SharePDFDialogFragment = com.soldador.base.web.dialog.ShareDialogFragment
