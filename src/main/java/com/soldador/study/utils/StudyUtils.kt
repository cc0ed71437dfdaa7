/*
 * Helpers of the study pages: which of the company's apps this is (its flavor), and the class
 * tags, which the main module's Utils draws.
 */
package com.soldador.study.utils

import com.soldador.base.BXConfig
import com.soldador.base.ui.widget.TagTextView
import com.soldador.main.util.Utils

object StudyUtils {

    /** The app of this build's flavor (GsEdu): its reports are online reports. */
    fun isSoldaDor(): Boolean = BXConfig.FLAVOR == "GsEdu"

    fun isCalleRex(): Boolean = !isSoldaDor()

    fun setClassTag(textView: TagTextView?, term: String?, classType: String?, content: String?) =
        Utils.setClassTag(textView, term, classType, content)
}
