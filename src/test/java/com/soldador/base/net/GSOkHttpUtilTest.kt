/*
 * Checks both request paths of GSOkHttpUtil, the callback GET and the suspend get, against the
 * backend that the StandIn rule serves. Before each test, setUp adds one student to the store,
 * puts that student's code and login token into Variables.gsStudentInfo, and fixes
 * BXConfig.PARTNER and REQKEY, which the expected sign is built from. callbackGet blocks on a
 * latch until a callback fires, so the assertions run after the response arrives. The backend's
 * recorded requests then show which headers were sent. The invalid-login test replaces the stored
 * token and counts calls to the token-invalid listener.
 */
package com.soldador.base.net

import android.os.Looper
import com.soldador.base.BXConfig
import com.soldador.base.BaseSdkConfig
import com.soldador.base.entity.GSStudentInfo
import com.soldador.base.global.Variables
import com.soldador.base.net.model.HttpResult
import com.soldador.base.utils.GSRemoteDataUtil
import com.soldador.testsupport.StandIn
import kotlinx.coroutines.runBlocking
import okhttp3.Call
import okhttp3.Response
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.math.BigInteger
import java.security.MessageDigest
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class GSOkHttpUtilTest {
    @get:Rule
    val backend = StandIn()
    private lateinit var student: com.soldador.server.Store.Student

    @Before
    fun setUp() {
        student = backend.store().addStudent("13800000001", "小明", 5)
        // Makes the new student the global profile; the invalid-login test later overwrites this
        // profile's token with a stale one.
        Variables.gsStudentInfo = GSStudentInfo().apply { code = student.code; loginToken = student.loginToken }
        // With fixed partner and key values, the first test can work out the expected sign by
        // hand: P1 goes into the signed pairs and K1 is appended after them.
        BXConfig.PARTNER = "P1"
        BXConfig.REQKEY = "K1"
    }

    /** Sends a callback-path GET and returns the body the callback received. */
    private fun callbackGet(token: String): String? {
        // Written on the OkHttp callback thread and read after await; the latch's countDown/await
        // pair makes the write visible to this thread.
        var body: String? = null
        val done = CountDownLatch(1)
        GSOkHttpUtil.requestGET(Variables.serverUrl + "api/V3/Student/userInfo", token, mapOf("studentCode" to student.code),
            object : GSOkHttpUtil.GSCallback {
                override fun onResponse(call: Call, response: Response) {
                    // The body is read before countDown so it is already set when await returns;
                    // onFailed leaves it null, and parse is then given null.
                    body = response.body?.string(); done.countDown()
                }
                override fun onFailed() = done.countDown()
            })
        // Fails the test if no callback arrives within ten seconds, rather than letting it hang.
        assertTrue(done.await(10, TimeUnit.SECONDS))
        return body
    }

    /**
     * Produces lower-case hex padded to 32 digits with %032x; BigInteger(1, …) reads the digest as
     * positive, and without the padding a digest with leading zero bytes would print fewer digits.
     */
    private fun md5(s: String) = String.format("%032x", BigInteger(1, MessageDigest.getInstance("MD5").digest(s.toByteArray())))

    @Test
    fun callbackPathSignsTheRequestAndParsesTheProfile() {
        val result = GSRemoteDataUtil.parse(callbackGet(student.loginToken), GSStudentInfo::class.java)
        assertEquals("小明", result!!.gsData!!.name)
        // The last recorded request is the GET that callbackGet just made, because this test sends
        // nothing after it.
        val sent = backend.recorded().last()
        assertEquals(student.loginToken, sent.headers["utoken"])
        // GET sign: md5 of the sorted lower-case key=value pairs with partner and utoken, then REQKEY
        assertEquals(md5("partner=P1&studentcode=${student.code}&utoken=${student.loginToken}K1"), sent.headers["sign"])
    }

    @Test
    fun suspendPathParsesTheEnvelopeIntoSuccess() {
        // runBlocking waits for the suspend call; this path takes a relative path, while the
        // callback path is given the full serverUrl.
        val result = runBlocking { GSOkHttpUtil.get<GSStudentInfo>("api/V3/Student/userInfo", mapOf("studentCode" to student.code)) }
        // The cast throws, failing the test, if the envelope was parsed as an Error rather than a
        // Success.
        assertEquals(student.code, (result as HttpResult.Success).data!!.code)
    }

    @Test
    fun invalidLoginIsRefusedOnBothPathsAndReported() {
        // Counts listener calls so the test can require exactly one report from the callback path.
        var reported = 0
        BaseSdkConfig.invalidListener = object : BaseSdkConfig.TokenInvalidListener {
            override fun tokenInvalid() { reported++ }
        }
        // The stale token goes into the global profile, and callbackGet is also given it as the
        // request token.
        Variables.gsStudentInfo!!.loginToken = "stale"
        // callback path: no result for the caller, the invalid-login listener told
        assertNull(GSRemoteDataUtil.parse(callbackGet("stale"), GSStudentInfo::class.java))
        // Runs whatever was posted to the main looper, so a listener call posted there has already
        // happened before the count is checked.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1, reported)
        // suspend path: an Error carrying ResultType 2
        val result = runBlocking { GSOkHttpUtil.get<GSStudentInfo>("api/V3/Student/userInfo", mapOf("studentCode" to student.code)) }
        assertEquals(2, (result as HttpResult.Error).errorEntity.resultType)
    }
}
