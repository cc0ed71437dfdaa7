/*
 * Outcome of a suspend-path request: Success with the reply's data (null when it carried none) or
 * Error with the reason.
 */
package com.soldador.base.net.model

sealed class HttpResult<out T> {
    class Success<out T>(val data: T?) : HttpResult<T>()

    class Error(val errorEntity: ErrorEntity) : HttpResult<Nothing>()
}
