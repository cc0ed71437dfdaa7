/*
 * Base of the Retrofit repositories. execute runs one service call and turns its BaseResponse
 * envelope into an HttpResult, like GSOkHttpUtil's suspend path: ResultType 0 gives Success with
 * the envelope's data (the subclasses declare HttpResult<BaseResponse<T>> and their callers cast
 * data to T), any other ResultType or a failed call gives Error.
 */
package com.soldador.base.net.model

import kotlinx.coroutines.CancellationException
import retrofit2.HttpException

open class BaseRepository {

    @Suppress("UNCHECKED_CAST")
    suspend fun <T> execute(call: suspend () -> BaseResponse<T>): HttpResult<BaseResponse<T>> {
        return try {
            val response = call()
            if (response.code == 0) {
                HttpResult.Success(response.data) as HttpResult<BaseResponse<T>>
            } else {
                HttpResult.Error(ErrorEntity(response.code ?: -1, code = 200, msg = response.message ?: ""))
            }
        } catch (e: CancellationException) {
            throw e
        } catch (e: HttpException) {
            HttpResult.Error(ErrorEntity(-1, code = e.code(), msg = "网络异常，请稍后重试！0x2"))
        } catch (e: Exception) {
            HttpResult.Error(ErrorEntity(-1, code = 0, msg = "网络异常，请稍后重试！0x1"))
        }
    }
}
