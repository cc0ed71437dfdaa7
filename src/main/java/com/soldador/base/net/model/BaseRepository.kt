/*
 * Base of the Retrofit repositories. execute runs one service call and turns its BaseResponse
 * envelope into an HttpResult, like GSOkHttpUtil's suspend path: ResultType 0 gives Success with
 * the envelope's data (the subclasses declare HttpResult<BaseResponse<T>> and their callers cast
 * data to T), any other ResultType or a failed call gives Error.
 */
package com.soldador.base.net.model

import android.util.Base64
import com.alibaba.fastjson.JSON
import kotlinx.coroutines.CancellationException
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import retrofit2.HttpException
import javax.crypto.Cipher
import javax.crypto.spec.SecretKeySpec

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

    /**
     * The body of a request the server takes encrypted: the map as JSON, AES (ECB, PKCS5 padding)
     * with AES_KEY, in Base64, sent as plain text.
     */
    fun aesEncrypt(param: Map<String, Any>): RequestBody {
        val cipher = Cipher.getInstance("AES/ECB/PKCS5Padding")
        cipher.init(Cipher.ENCRYPT_MODE, SecretKeySpec(AES_KEY.toByteArray(), "AES"))
        val encrypted = cipher.doFinal(JSON.toJSONString(param).toByteArray(Charsets.UTF_8))
        return Base64.encodeToString(encrypted, Base64.NO_WRAP).toRequestBody("text/plain;charset=utf-8".toMediaType())
    }

    companion object {
        /** This build's key, shared with the server (the stand-in). */
        const val AES_KEY = "SoldadorStudent1"
    }
}
