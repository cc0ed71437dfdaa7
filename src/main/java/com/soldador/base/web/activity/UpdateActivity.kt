/*
 * Shows an upgrade screen saying the installed version is too old, then downloads a new APK and
 * hands it to the system installer. initView fills the texts and wires the clicks, and the update
 * button starts downloadApk. downloadApk shows a locked horizontal ProgressDialog stored in
 * mProgressDialog, which all DownloadUtil callbacks share. Success dismisses it and calls
 * installApk. Failure dismisses it and offers a retry that runs downloadApk again with the same
 * URL. Lack of space rewrites the message and lets the user close the dialog.
 */
package com.soldador.base.web.activity

import android.app.AlertDialog
import android.app.ProgressDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ImageSpan
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.FileProvider
import com.soldador.base.R
import com.soldador.base.mvc.MVCBaseActivity
import com.soldador.base.utils.DownloadUtil
import java.io.File

class UpdateActivity : MVCBaseActivity() {
    /**
     * Replaced on every downloadApk call, retries included. The callbacks read the field when they
     * run, so they act on the most recently created dialog.
     */
    private var mProgressDialog: ProgressDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_update)
        initView()
    }

    fun initView() {
        val tv_title_text = findViewById<TextView>(R.id.tv_title_text)
        tv_title_text.text = "版本升级"
        val version_code_tv = findViewById<TextView>(R.id.version_code_tv)
        // Embeds the installed versionName from getVersionCode, so if that lookup fails the
        // version number in the text is empty.
        version_code_tv.text = """
            检测到当前v${getVersionCode()}版本过低，本功能暂时无法提供服务。
            为了更流畅的使用体验，建议前往应用商店更新软件。
            """.trimIndent()
        onViewClicked()
    }

    fun onViewClicked() {
        findViewById<ImageView>(R.id.iv_title_left).setOnClickListener {
            finish()
        }
        findViewById<Button>(R.id.update_btn).setOnClickListener {
            downloadApk("https://downloads.example/android/EduApp.apk")
        }
    }

    /**
     * Returns this package's versionName, not its numeric version code. On NameNotFoundException
     * it prints the trace and returns the empty initial value.
     */
    private fun getVersionCode(): String {
        var version: String = ""
        val pm: PackageManager = packageManager
        try {
            val packageInfo = pm.getPackageInfo(packageName, 0)
            version = packageInfo.versionName
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }
        return version
    }

    private fun downloadApk(downloadUrl: String) {
        mProgressDialog = ProgressDialog(this)
        mProgressDialog!!.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL)
        mProgressDialog!!.setMessage("正在下载最新版应用,请稍后...")
        // Not cancelable, so the user can't dismiss it mid-download; only the low-space callback
        // turns cancelling back on.
        mProgressDialog!!.setCancelable(false)
        mProgressDialog!!.show()
        mProgressDialog!!.setCanceledOnTouchOutside(false)
        DownloadUtil.get().download(downloadUrl, "/soldador_student/apk/", object :
            DownloadUtil.OnDownloadListener {
            override fun onDownloadSuccess(file: File) {
                // Success and failure send their dialog and installer work through handler.post
                // rather than doing it directly in the callback.
                handler.post(Runnable {
                    mProgressDialog!!.dismiss()
                    installApk(this@UpdateActivity, file)
                })
            }

            override fun onDownloading(progress: Int) {
                // The value goes straight into the bar, whose default maximum is 100, so progress
                // is expected as a percentage.
                mProgressDialog!!.progress = progress
            }

            override fun onDownloadFailed() {
                handler.post(Runnable {
                    mProgressDialog!!.dismiss()
                    val dialog: AlertDialog = AlertDialog.Builder(this@UpdateActivity).create()
                    dialog.setMessage("下载失败,是否重新下载?")
                    dialog.setCancelable(false)
                    dialog.setButton(
                        DialogInterface.BUTTON_POSITIVE,
                        "重新下载"
                    ) { dialog, which ->
                        dialog.dismiss()
                        // Retry reuses the original URL and builds a fresh progress dialog.
                        downloadApk(downloadUrl)
                    }
                    dialog.setButton(
                        DialogInterface.BUTTON_NEGATIVE,
                        "取消"
                    ) { dialog, which -> dialog.dismiss() }
                    dialog.show()
                    // AlertDialog buttons exist only after show(), so the coloring must come after
                    // dialog.show().
                    dialog.getButton(DialogInterface.BUTTON_POSITIVE)
                        .setTextColor(getCompatColor(R.color.colorAccent))
                    dialog.getButton(DialogInterface.BUTTON_NEGATIVE)
                        .setTextColor(getCompatColor(R.color.colorAccent))
                })
            }

            // The dialog stays on screen with the warning, but back and outside taps can now close
            // it, since it was otherwise locked.
            override fun onHasMoreAvaliableSpace() {
                reSetMessage(mProgressDialog!!, "内存余量不足,无法下载应用!")
                mProgressDialog!!.setCancelable(true)
                mProgressDialog!!.setCanceledOnTouchOutside(true)
            }
        })
    }

    /**
     * The ImageSpan over indices 0 to 2 draws the caution drawable in place of the message's first
     * two characters. The setMessage call is posted through handler.
     */
    private fun reSetMessage(mProgressDialog: ProgressDialog, message: String) {
        val spBuilder = SpannableStringBuilder()
        spBuilder.append(message)
        spBuilder.setSpan(
            ImageSpan(this, R.drawable.caution),
            0,
            2,
            Spannable.SPAN_EXCLUSIVE_INCLUSIVE
        )
        handler.post(Runnable { mProgressDialog.setMessage(spBuilder) })
    }

    companion object {
        private fun installApk(mContext: Context, file: File) {
            val intent: Intent = Intent(Intent.ACTION_VIEW)
            var data: Uri
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                data =
                    FileProvider.getUriForFile(mContext, mContext.packageName + ".fileProvider", file)
            } else {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                data = Uri.fromFile(file)
            }
            intent.setDataAndType(data, "application/vnd.android.package-archive")
            mContext.startActivity(intent)
        }
    }
}
