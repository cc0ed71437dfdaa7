/*
 * Shows a PDF whose URL arrives in the launching intent: it downloads the file into the external
 * cache, renders it in a PDFView, and can send the downloaded file to a WeChat chat. onCreate runs
 * initView, which sets the share icon and binds the title-bar clicks, and then initData, which
 * reads the extras and starts downloadPdf. The download callbacks switch to the UI thread and then
 * either display the file or offer a retry dialog. The pdfFile field is set only on success and
 * gates sharing. One no-data panel, whose icon is a LevelListDrawable, serves both the offline
 * state and the failed state, and tapping its picture retries.
 */
package com.soldador.study.ui.handout

import com.alibaba.android.arouter.facade.annotation.Route
import android.content.Context
import android.content.Intent
import android.graphics.drawable.LevelListDrawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.FileProvider
import androidx.fragment.app.FragmentTransaction

import com.soldador.base.BXConfig
import com.soldador.base.global.GSLog
import com.soldador.base.mvc.BaseActivity
import com.soldador.base.ui.dialog.CustomDialogZX
import com.soldador.base.utils.DownloadUtil
import com.soldador.base.utils.LogUtil
import com.soldador.base.utils.NetworkTools
import com.soldador.base.utils.ScreenUtils
import com.soldador.base.utils.ToastUtil
import com.soldador.base.web.inter.OnShareDialogClickListener
import com.soldador.study.R
import com.github.barteksc.pdfviewer.PDFView
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener
import com.github.barteksc.pdfviewer.listener.OnPageErrorListener
import com.tencent.mm.sdk.modelmsg.SendMessageToWX
import com.tencent.mm.sdk.modelmsg.WXFileObject
import com.tencent.mm.sdk.modelmsg.WXMediaMessage
import com.tencent.mm.sdk.openapi.IWXAPI
import com.tencent.mm.sdk.openapi.WXAPIFactory

import java.io.File

@Route(path = "/study/pdf")
class PDFActivity : BaseActivity(), OnLoadCompleteListener, OnPageErrorListener {

    /**
     * Empty-state panel: made visible when offline or after the retry dialog is declined, and
     * hidden again whenever a download actually starts.
     */
    var con_no_data: View?= null
    /**
     * Set only by onDownloadSuccess; while it is null, sharePDF stops with a toast instead of
     * sending.
     */
    private var pdfFile: File? = null
    /**
     * Replaced in initData by the "data" extra, or by an empty string when that extra is absent.
     */
    private var pdfUrl = "http://files.example/testPDF.pdf"

    /**
     * Created on first access, so the WeChat API object is only built once sharing or the version
     * check needs it.
     */
    private val api: IWXAPI by lazy {
        WXAPIFactory.createWXAPI(this, BXConfig.WX_AppID, true)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pdf)
        initView()
        initData()
    }

    override fun initView() {
        super.initView()
        con_no_data = findViewById(R.id.con_no_data)

        val mConstraintLayout: ConstraintLayout = findViewById(R.id.con_ll)
        ScreenUtils.setBarPadding(context, mConstraintLayout)

        val ivShare: ImageView = findViewById(R.id.iv_title_right)
        ivShare.setImageResource(R.drawable.icon_title_share_green)
        bindViewClick()
    }

    private fun initData() {
        // Missing extras fall back to an empty URL, an empty title and sharing switched off.
        pdfUrl = intent.getStringExtra("data") ?: ""
        val pdfTitle = intent.getStringExtra("title") ?: ""
        val canShare = intent.getBooleanExtra("canShare", false)
        val iv_title_right:View=findViewById(R.id.iv_title_right)
        // INVISIBLE rather than GONE keeps the icon's space, so the title bar layout does not
        // shift when sharing is disabled.
        iv_title_right.visibility = if(!canShare) View.INVISIBLE else View.VISIBLE
        val tvTitle:TextView = findViewById(R.id.tv_title_text)
        tvTitle.text = pdfTitle
        downloadPdf()
    }

    fun downloadPdf() {
        // The offline branch returns before showProgressDialog, so no progress dialog is left open
        // that would need dismissing.
        if (!NetworkTools.isConnected(context)) {//网络不可用
            findViewById<View>(R.id.con_no_data).visibility = View.VISIBLE
            val tvLevelTips: TextView = findViewById(R.id.tv_level_tips)
            tvLevelTips.text = "网络链接失败!"
            var ivLevelPic: ImageView = findViewById(R.id.iv_level_pic)
            // The cast requires the picture's drawable to be a LevelListDrawable; level 1 selects
            // the offline image, and showFailsDialog uses level 0 for the load-failed image.
            var levelListDrawable:LevelListDrawable = ivLevelPic.drawable as LevelListDrawable
            levelListDrawable.level = 1//没网络
            return
        }
        findViewById<View>(R.id.con_no_data).visibility = View.GONE
        showProgressDialog()
        val filePath = externalCacheDir?.absolutePath + "/pdf/"
        // Takes everything after the last slash, e.g. ".../docs/unit3.pdf" gives "unit3.pdf"; a
        // URL with no slash is used whole, because lastIndexOf returns -1 and -1 + 1 is 0.
        val fileName = pdfUrl.substring(pdfUrl.lastIndexOf("/") + 1)
        GSLog.d(TAG, "downloadPdf()--->$fileName")
        DownloadUtil.get().download(
            pdfUrl,
            filePath,
            fileName,
            object : DownloadUtil.OnDownloadListener {
                override fun onDownloadSuccess(file: File) {
                    // The file is stored before posting to the UI thread, so sharing is possible
                    // as soon as the download finishes, even before rendering.
                    pdfFile = file
                    runOnUiThread{
                        displayPdf(file)
                    }

                }

                override fun onHasMoreAvaliableSpace() {
                    CustomDialogZX(
                        context, "", "内存余量不足,无法加载陪护资料", "确定", "",
                        true
                    ).dialogShow()
                }

                override fun onDownloading(progress: Int) {
                }

                override fun onDownloadFailed() {
                    runOnUiThread {
                        // Skips the dialog when the activity is already closing, since a dialog
                        // cannot be shown over a finishing window.
                        if (isFinishing) return@runOnUiThread
                        showFailsDialog()
                    }

                }
            })
    }

    /**
     * Closes the progress dialog, recycles any previously loaded document so a retry starts fresh,
     * then loads the file by its file Uri with no scroll handle and no page spacing. Load
     * completion and page errors are reported back to this activity.
     */
    private fun displayPdf(file: File) {
            dismissProgressDialog()
            if(!findViewById<PDFView>(R.id.pdfView).isRecycled){
                findViewById<PDFView>(R.id.pdfView).recycle()
            }
            val uri = Uri.fromFile(file)
            findViewById<PDFView>(R.id.pdfView)
                .fromUri(uri)
                .onLoad(this)
                .scrollHandle(null)
                .enableAntialiasing(true)
                .spacing(0)
                .onPageError(this)
                .load()

    }

    /**
     * Offers a retry after a failed download: the left button downloads again; the right button
     * closes the dialog and shows the empty panel, with the offline picture (level 1) if the
     * network is down, otherwise the failed picture (level 0).
     */
    private fun showFailsDialog() {
        dismissProgressDialog()
        val dialog = CustomDialogZX(
            context, "", "PDF文件加载失败,是否重新加载?", "重新下载", "取消"
        )

        dialog.setOnBtnClickListener(object : CustomDialogZX.OnBtnClickListener {
            override fun onRightClick() {
                dialog.dialogDismiss()
                if(!NetworkTools.isConnected(context))
                {
                    con_no_data?.visibility = View.VISIBLE
                    val tvLevelTips: TextView = findViewById(R.id.tv_level_tips)
                    tvLevelTips.text = "网络链接失败!"
                    var ivLevelPic: ImageView = findViewById(R.id.iv_level_pic)
                    var levelListDrawable:LevelListDrawable = ivLevelPic.drawable as LevelListDrawable
                    levelListDrawable.level = 1//没网络
                    return
                }
                else
                {
                    con_no_data?.visibility = View.VISIBLE
                    val tvLevelTips: TextView = findViewById(R.id.tv_level_tips)
                    tvLevelTips.text = "PDF文件加载失败~"
                    var ivLevelPic: ImageView = findViewById(R.id.iv_level_pic)
                    var levelListDrawable:LevelListDrawable = ivLevelPic.drawable as LevelListDrawable
                    levelListDrawable.level = 0
                }

            }

            override fun onLeftClick() {//重新加载
                dialog.dialogDismiss()
                downloadPdf()
            }
        })

        dialog.dialogShow()
    }

    /**
     * Only logs; no UI changes depend on load completion.
     */
    override fun loadComplete(pageCount: Int) {
        LogUtil.e("loadComplete:")
    }

    /**
     * Only logs the failure; the page is left as the viewer renders it.
     */
    override fun onPageError(page: Int, throwable: Throwable) {
        LogUtil.e("onPageError:")
    }

    private fun bindViewClick(){
        findViewById<View>(R.id.iv_title_left).setOnClickListener {
            finish()
        }

        findViewById<View>(R.id.iv_title_right).setOnClickListener {
            showShareDialog()
        }

        // Tapping the empty-state picture is the retry path once the dialog has been dismissed.
        findViewById<View>(R.id.iv_level_pic).setOnClickListener {
            downloadPdf()
        }
    }

    /**
     * Only the WeChat option acts: it sends the file and then dismisses the sheet; the other share
     * targets do nothing.
     */
    private fun showShareDialog() {
        val sharePDFDialogFragment = SharePDFDialogFragment()
        sharePDFDialogFragment.setOnShareDialogClickListener(object : OnShareDialogClickListener{
            override fun onShareWX() {
                sharePDF()
                sharePDFDialogFragment.dismiss()
            }

            override fun onShareFr() {
            }

            override fun onShareQQ() {
            }

            override fun onShareQzone() {
            }

            override fun onShareSina() {
            }
        })
        val transaction: FragmentTransaction = supportFragmentManager.beginTransaction()
        sharePDFDialogFragment.show(transaction, "SHARE_DIALOG_TAG")
    }

    /**
     * 判断微信版本是否支持发送文件
     * @param context
     * @return
     */
    fun checkVersionValid(context: Context): Boolean {
        // Compares the API level that the installed WeChat reports against a fixed threshold; at
        // or above it, the content-Uri path is used in sharePDF.
        val wxSdkVersion = api.wxAppSupportAPI
        if (wxSdkVersion >= 0x27000D00) {
            return true
        }
        return false
    }

    /**
     * 判断版本是否大于 Android N
     * @return
     */
    fun checkAndroidNotBelowN(): Boolean {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
    }

    private fun sharePDF() {
        //检测有没有安装微信
        if(!api.isWXAppInstalled){
            ToastUtil.show(this, "请先安装微信")
            return
        }

        if(pdfFile == null){
            ToastUtil.show(this, "请加载PDF文件后重试")
            return
        }

        // A FileProvider content Uri string is used only when both WeChat and Android (N or later)
        // pass their checks; otherwise the raw absolute path is handed to WeChat.
        var url = if (checkVersionValid(this) && checkAndroidNotBelowN()) getFileUri(this, pdfFile) else pdfFile?.absolutePath

        val fileObject = WXFileObject()
        fileObject.setFilePath(url)
        val msg = WXMediaMessage()
        msg.mediaObject = fileObject
        msg.title = pdfFile?.name
        val req = SendMessageToWX.Req()
        // A timestamp suffix makes each request's transaction id distinct.
        req.transaction = "file" + System.currentTimeMillis()
        req.message = msg
        // WXSceneSession sends the file to a single chat rather than to a timeline.
        req.scene = SendMessageToWX.Req.WXSceneSession
        api.sendReq(req)
    }

    /**
     * 通过 FileProvider 生成文件 Uri, 避免 FileUriExposedException
     * @param context 上下文
     * @param file  文件
     * @return 文件的Uri
     */
    private fun getFileUri(context: Context, file: File?): String? {
        // Returns null when the file is missing. Otherwise it builds a Uri under the authority
        // "<package>.fileProvider", which must match the provider declared for the app, and grants
        // the WeChat package read access to that Uri.
        var uri: Uri? = null
        if (file != null && file.exists()) {
            uri = FileProvider.getUriForFile(
                context,
                context.applicationContext.packageName + ".fileProvider",
                file
            )
            context.grantUriPermission("com.tencent.mm", uri, Intent.FLAG_GRANT_READ_URI_PERMISSION)
            return uri.toString()
        }
        return null
    }

    /**
     * Releases the PDF renderer and drops any pending handler messages so none run against the
     * destroyed activity.
     */
    override fun onDestroy() {
        super.onDestroy()
        val pdfView = findViewById<PDFView>(R.id.pdfView)
        pdfView?.recycle()
        handler.removeCallbacksAndMessages(null)
    }
}
