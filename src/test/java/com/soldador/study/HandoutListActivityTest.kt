/*
 * Exercises PDFActivity in two ways. It is reached from the handout-list route with a class code,
 * lesson number and type, and it is also started directly with a URL the backend does not serve.
 * The success path waits for the download to land in the external cache, then checks the rendered
 * page and the share dialog. The failure path answers the retry dialog and checks the empty state
 * that follows.
 */
package com.soldador.study

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.soldador.base.global.Variables
import com.soldador.study.R
import com.soldador.study.ui.handout.PDFActivity
import com.soldador.testsupport.AppDriver
import com.soldador.testsupport.StandIn
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowStatFs
import org.robolectric.shadows.ShadowToast
import java.io.File

/** A lesson's handouts as the course outline opens them, and the PDF: downloaded, shown, shared; a failed download. */
@RunWith(RobolectricTestRunner::class)
class HandoutListActivityTest {
    @get:Rule
    val backend = StandIn()

    @Test
    fun aHandoutOpensAsADownloadedPdfThatCanBeShared() {
        ShadowStatFs.registerStats(RuntimeEnvironment.getApplication().externalCacheDir, 1000, 1000, 1000) // room for the file
        ARouter.getInstance().build("/study/handoutList").withString("classCode", "C5-2-0")
            .withString("lessonNo", "2").withString("type", "1").navigation()
        val handouts = AppDriver.follow(AppDriver.nextStarted()!!)
        assertEquals("课程讲义", handouts.findViewById<TextView>(R.id.tv_title_text).text.toString())
        val pdf = StudyTab.tap(StudyTab.row(handouts.findViewById<RecyclerView>(R.id.recy_view), "第2讲讲义")!!) as PDFActivity
        val file = File(pdf.externalCacheDir, "pdf/C5-2-0-2-1.pdf")
        // Waits until the file has content and no dialog is showing, so the checks below see a
        // finished load and not a partial one.
        assertTrue(AppDriver.waitUntil { file.length() > 0 && AppDriver.latestDialog() == null })
        // The file must begin with a PDF header, so any other content saved in its place fails
        // here.
        assertTrue(file.readText().startsWith("%PDF-1.4"))
        assertEquals(View.GONE, pdf.findViewById<View>(R.id.con_no_data).visibility)
        assertEquals("第2讲讲义", pdf.findViewById<TextView>(R.id.tv_title_text).text.toString())
        assertEquals(listOf("1"), AppDriver.texts(pdf.findViewById(R.id.pdfView))) // the handout's one page

        pdf.findViewById<View>(R.id.iv_title_right).performClick()
        // The share dialog is a fragment whose view is built later, so the test polls for that
        // view before reaching into it.
        AppDriver.waitUntil { pdf.supportFragmentManager.findFragmentByTag("SHARE_DIALOG_TAG")?.view != null }
        pdf.supportFragmentManager.findFragmentByTag("SHARE_DIALOG_TAG")!!.requireView().findViewById<View>(R.id.share_wechat).performClick()
        assertEquals("请先安装微信", ShadowToast.getTextOfLatestToast()) // the WeChat stand-in is not installed
    }

    @Test
    fun aFailedDownloadOffersARetryThenShowsTheFailure() {
        val intent = Intent(RuntimeEnvironment.getApplication(), PDFActivity::class.java)
            .putExtra("data", Variables.serverUrl + "files/handout/NONE-1-1.pdf").putExtra("title", "讲义")
        val pdf = AppDriver.start(PDFActivity::class.java, intent)
        val dialog = AppDriver.dialogWith(R.id.btn_dialog_right)!!
        assertEquals("PDF文件加载失败,是否重新加载?", dialog.findViewById<TextView>(R.id.tv_dialog_content).text.toString())
        dialog.findViewById<View>(R.id.btn_dialog_right).performClick()
        assertEquals(View.VISIBLE, pdf.findViewById<View>(R.id.con_no_data).visibility)
        assertEquals("PDF文件加载失败~", pdf.findViewById<TextView>(R.id.tv_level_tips).text.toString())
    }
}
