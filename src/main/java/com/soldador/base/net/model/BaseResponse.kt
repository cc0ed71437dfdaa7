/*
 * Envelope of a suspend-path reply, read with Gson from the same keys as GSResultData:
 * {"ResultType": 0, "Message": "...", "AppendData": <data>}. code 0 is success.
 */
package com.soldador.base.net.model

import com.google.gson.annotations.SerializedName

class BaseResponse<T> {
    @SerializedName("ResultType")
    var code: Int? = null

    @SerializedName("Message")
    var message: String? = null

    @SerializedName("AppendData")
    var data: T? = null
}
