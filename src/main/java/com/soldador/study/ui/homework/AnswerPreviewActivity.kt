/*
 * Shows a list of answer images in a swipeable pager and lets the user save the image on the
 * visible page into public Pictures storage. show() puts a start index and the string list into
 * the Intent, and initView reads them back, sets the title and builds the pager. The pager
 * listener keeps currentIndex and the "n/total" title in step with the visible page, and saveImage
 * reads currentIndex to choose which image Glide downloads. The download runs on an io thread,
 * then the copy and the gallery scan run on a new thread.
 */
package com.soldador.study.ui.homework

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Environment
import android.view.View
import androidx.core.content.ContextCompat
import androidx.viewpager.widget.ViewPager
import com.bumptech.glide.Glide
import com.soldador.base.mvp.GSBaseOrdinaryActivity
import com.soldador.base.ui.widget.PhotoViewPager
import com.soldador.base.ui.widget.StrokeTextView
import com.soldador.base.utils.FileUtils
import com.soldador.base.utils.StatusBarUtil
import com.soldador.study.R
import com.soldador.study.adapter.PhotoPagerAdapter
import com.google.android.material.bottomsheet.BottomSheetDialog
import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_answer_preview.*
import java.io.File

class AnswerPreviewActivity : GSBaseOrdinaryActivity() {
    /**
     * Start page passed in by show(); it is -1 when the extra is missing.
     */
    private var loadIndex = 0
    private var answerImage: ArrayList<String>? = null
    /**
     * Index of the visible page: it starts at loadIndex, is then changed only by onPageSelected,
     * and is read by saveImage to pick the image.
     */
    private var currentIndex = -1
    override fun setStatusBarColor() {
        StatusBarUtil.setColor(this, getCompatColor(R.color.black), 0)
        StatusBarUtil.setDarkMode(this)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_answer_preview
    }

    override fun initView() {
        loadIndex = intent.getIntExtra("loadIndex", -1)
        currentIndex = loadIndex
        // The "answer" extra is required, because the !! on the next line throws when it is
        // absent.
        answerImage = intent.getStringArrayListExtra("answer");
        stv_title.text = "${currentIndex + 1}/${answerImage!!.size}"
        deployViewPager()
    }

    companion object {
        /**
         * loadIndex should be a valid position in list, since it becomes both the first page shown
         * and the save target until the user swipes.
         */
        fun show(context: Context, loadIndex: Int, list: ArrayList<String>) {
            val intent = Intent(context, AnswerPreviewActivity::class.java)
            intent.putExtra("loadIndex", loadIndex)
            intent.putStringArrayListExtra("answer", list)
            context.startActivity(intent)
        }
    }

    fun showBottomDialog(view: View) {
        val dialog = BottomSheetDialog(this)
        val contentView = View.inflate(this, R.layout.dialog_save_image_layout, null)
        val stvSaveImage = contentView.findViewById<StrokeTextView>(R.id.stv_saveImage)
        val stvCancel = contentView.findViewById<StrokeTextView>(R.id.stv_cancel)
        stvSaveImage.setOnClickListener {
            dialog.dismiss()
            saveImage()
        }
        stvCancel.setOnClickListener {
            dialog.dismiss()
        }
        dialog.setContentView(contentView)
        // The bottom sheet's default container is made transparent so that the inflated layout's
        // own background shows through.
        dialog.delegate.findViewById<View>(R.id.design_bottom_sheet)
            ?.setBackgroundColor(ContextCompat.getColor(this, android.R.color.transparent))
        dialog.show()
    }

    /** 文件夹名称 */
    private val FILE_NAME = "test"
    private var downloadDisposable: Disposable? = null

    override fun onDestroy() {
        downloadDisposable?.dispose()
        super.onDestroy()
    }

    private fun saveImage() {
        showProgressDialog()
        // Glide's submit().get() blocks until the file is ready, so the emission must run off the
        // main thread, which subscribeOn(io) provides.
        downloadDisposable = Observable.create(ObservableOnSubscribe<File> {
            try {
                it.onNext(Glide.with(this)
                    .asFile()
                    .load(answerImage!![currentIndex])
                    .submit().get())

                it.onComplete()
            } catch (e: Exception) {
                // Disposed at onDestroy, the interrupted download has no one to tell.
                it.tryOnError(e)
            }
        }
        )
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.newThread())
            .subscribe({
                // The name ends in the current time in milliseconds, so each save gets its own
                // file.
                val name = "JPEG_down${System.currentTimeMillis()}.jpg"
                val file = File(
                    Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).toString() + File.separator + FILE_NAME
                )
                // mkdirs also creates any missing parent folders before the copy.
                if (!file.exists()) {
                    file.mkdirs()
                }
                val fileDest = File(file, name)
                FileUtils.copy(it, fileDest)
                refreshGallery(fileDest)
            }, {
                runOnUiThread { dismissProgressDialog() }
            })
    }

    /**
     * 通知图库更新
     *
     */
    private fun refreshGallery(files: File) {
        // This is called from saveImage's subscriber, which runs on the newThread scheduler rather
        // than the main thread.
        dismissProgressDialog()
        showToast("保存成功")
        // The scanner broadcast asks the media store to index the new file so that it appears in
        // the gallery.
        val intent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
        intent.data = Uri.fromFile(files)
        sendBroadcast(intent)
    }

    private fun deployViewPager() {
        val photoPagerAdapter = PhotoPagerAdapter(supportFragmentManager, answerImage)
        vp_photo.adapter = photoPagerAdapter
        vp_photo.currentItem = loadIndex
        vp_photo.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            // onPageSelected updates only currentIndex, and the title is set in onPageScrolled.
            override fun onPageSelected(position: Int) {
                currentIndex = position
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                // position is 0-based, so the first of 3 pages reads 1/3.
                stv_title.text = "${position + 1}/${answerImage!!.size}"
            }
        })
    }
}
