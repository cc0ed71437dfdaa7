/*
 * Why a suspend-path request failed: the reply's ResultType (-1 when no reply was read), the HTTP
 * status code (0 without a response) and the message to show.
 */
package com.soldador.base.net.model

class ErrorEntity(val resultType: Int, val code: Int, msg: String) {
    val message: String = msg
}
