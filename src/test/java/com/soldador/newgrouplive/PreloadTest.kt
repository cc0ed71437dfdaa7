/*
 * Checks two preload helpers against the backend's server. getContentLength in X5PreLoadUtils and
 * HttpUtils must agree on a served image's size and give -1 for a path that does not exist.
 * webResourceResponse wraps an existing local file for the web view and returns null for a missing
 * one.
 */
package com.soldador.newgrouplive

import com.soldador.newgrouplive.ui.interaction.x5webclient.X5PreLoadUtils
import com.soldador.testsupport.StandIn
import com.soldador.weex.preload.HttpUtils
import okhttp3.OkHttpClient
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File

/** The page preload helpers (NGL-03): the size of a resource, a local file as the web view's answer. */
@RunWith(RobolectricTestRunner::class)
class PreloadTest {
    @get:Rule
    val backend = StandIn()

    @Test
    fun theSizeOfAResourceAndALocalFileAsAnAnswer() {
        val client = OkHttpClient()
        val size = X5PreLoadUtils.getContentLength(client, backend.server.url() + "img/qr-1.png")
        // The image must be served with a positive length.
        assertTrue(size > 0)
        assertEquals(size, HttpUtils.getContentLength(client, backend.server.url() + "img/qr-1.png"))
        assertEquals(-1L, HttpUtils.getContentLength(client, backend.server.url() + "no/such/page"))

        // A temporary file whose text is read back from the response as UTF-8.
        val page = File.createTempFile("page", ".html").apply { writeText("<p>课堂</p>") }
        assertEquals("<p>课堂</p>", X5PreLoadUtils.webResourceResponse(page)!!.data.readBytes().toString(Charsets.UTF_8))
        assertNull(X5PreLoadUtils.webResourceResponse(File(page.parentFile, "none.html")))
    }
}
