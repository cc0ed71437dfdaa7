/*
 * A small AsyncTask replacement: execute() runs doInBackground on a shared background pool and
 * hands its result to onPostExecute on the main thread.
 */
package com.soldador.base.utils

import android.os.Handler
import android.os.Looper
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

abstract class AsyncTaskEx<Params, Progress, Result> {

    protected abstract fun doInBackground(vararg params: Params): Result?

    /**
     * 主线程回调，参数为 doInBackground 的返回值
     */
    protected open fun onPostExecute(result: Result?) {
    }

    fun execute(vararg params: Params): AsyncTaskEx<Params, Progress, Result> {
        EXECUTOR.execute {
            val result = doInBackground(*params)
            MAIN.post { onPostExecute(result) }
        }
        return this
    }

    companion object {
        private val EXECUTOR: ExecutorService = Executors.newCachedThreadPool()
        private val MAIN = Handler(Looper.getMainLooper())
    }
}
