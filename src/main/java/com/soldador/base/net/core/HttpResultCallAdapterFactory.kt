/*
 * Lets a Retrofit service answer HttpResult<T> from a suspend method (StudyApiService): the reply's
 * BaseResponse envelope gives Success with its data when ResultType is 0; any other ResultType or
 * a failed call gives Error, as BaseRepository.execute does.
 */
package com.soldador.base.net.core

import com.google.gson.reflect.TypeToken
import com.soldador.base.net.model.BaseResponse
import com.soldador.base.net.model.ErrorEntity
import com.soldador.base.net.model.HttpResult
import okhttp3.Request
import okio.Timeout
import retrofit2.Call
import retrofit2.CallAdapter
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type

/**
 * Retrofit asks each registered factory in turn; returning null from get lets a later factory
 * handle every other return type.
 */
object HttpResultCallAdapterFactory : CallAdapter.Factory() {

    override fun get(returnType: Type, annotations: Array<Annotation>, retrofit: Retrofit): CallAdapter<*, *>? {
        // Accepts only a parameterized Call, which is how Retrofit presents a suspend method's
        // return to adapters.
        if (getRawType(returnType) != Call::class.java || returnType !is ParameterizedType) return null
        val resultType = getParameterUpperBound(0, returnType)
        if (getRawType(resultType) != HttpResult::class.java || resultType !is ParameterizedType) return null
        // Swaps HttpResult<X> for BaseResponse<X> as the type the converter parses; for
        // Call<HttpResult<User>>, the body is read as BaseResponse<User>.
        val envelope = TypeToken.getParameterized(BaseResponse::class.java, getParameterUpperBound(0, resultType)).type
        return object : CallAdapter<BaseResponse<Any?>, Call<HttpResult<Any?>>> {
            override fun responseType(): Type = envelope
            override fun adapt(call: Call<BaseResponse<Any?>>): Call<HttpResult<Any?>> = ResultCall(call)
        }
    }

    /**
     * On the enqueue path, every outcome, failures included, reaches the callback through
     * onResponse with Response.success, so the caller always gets an HttpResult and never
     * onFailure.
     */
    private class ResultCall(private val call: Call<BaseResponse<Any?>>) : Call<HttpResult<Any?>> {

        override fun enqueue(callback: Callback<HttpResult<Any?>>) {
            call.enqueue(object : Callback<BaseResponse<Any?>> {
                override fun onResponse(c: Call<BaseResponse<Any?>>, response: Response<BaseResponse<Any?>>) {
                    callback.onResponse(this@ResultCall, Response.success(result(response)))
                }

                override fun onFailure(c: Call<BaseResponse<Any?>>, t: Throwable) {
                    // A transport failure has no HTTP status, so code is 0 here.
                    callback.onResponse(this@ResultCall, Response.success(HttpResult.Error(ErrorEntity(-1, code = 0, msg = "网络异常，请稍后重试！0x1"))))
                }
            })
        }

        private fun result(response: Response<BaseResponse<Any?>>): HttpResult<Any?> {
            val body = response.body()
            return when {
                // A non-2xx reply keeps its HTTP status as code.
                !response.isSuccessful -> HttpResult.Error(ErrorEntity(-1, code = response.code(), msg = "网络异常，请稍后重试！0x2"))
                // A missing body skips this branch and ends as Error carrying -1, code 200 and an
                // empty msg.
                body?.code == 0 -> HttpResult.Success(body.data)
                else -> HttpResult.Error(ErrorEntity(body?.code ?: -1, code = 200, msg = body?.message ?: ""))
            }
        }

        /**
         * Unlike enqueue, an exception thrown by the delegate's execute propagates instead of
         * becoming Error.
         */
        override fun execute(): Response<HttpResult<Any?>> = Response.success(result(call.execute()))
        /**
         * Wraps a clone of the delegate, since a Call can run only once.
         */
        override fun clone(): Call<HttpResult<Any?>> = ResultCall(call.clone())
        override fun isExecuted(): Boolean = call.isExecuted
        override fun cancel() = call.cancel()
        override fun isCanceled(): Boolean = call.isCanceled
        override fun request(): Request = call.request()
        override fun timeout(): Timeout = call.timeout()
    }
}
