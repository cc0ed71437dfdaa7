/*
 * Builds the fee-calculation request for the current student. The card codes, the student code and
 * channel "1" are wrapped in a request body and sent through the repository's service, and the raw
 * result is returned untyped.
 */
package com.soldador.main.studentapp.mine.retired

import com.soldador.base.global.Variables
import com.soldador.base.utils.RequestUtils

class CalcFreeRequest(private val cardCodes: ArrayList<String>, private val repository: RetiredServiceRepository) {
    suspend operator fun invoke(): Any? {
        val params = HashMap<String, Any>()
        params["StudentCode"] = Variables.getGsStudentInfo()?.code ?: ""
        params["CardCodes"] = cardCodes
        params["Channel"] = "1"
        val body = RequestUtils.createRequestBody(params)
        return repository.service.calcFree(body)
    }

}
