/*
 * Runs a full-screen photo capture screen that ends by returning one saved JPEG path to the
 * activity that started it. The flow is: the shutter button calls takePhoto, the camera callback
 * delivers the bytes to onPicTaken, ImageCompressTask decodes and rotates them in the background
 * for preview, and onPicCompressed shows the preview and stops the camera. The save button then
 * runs FileSaveTask, which writes the rotated image under DCIM/Camera and finishes with RESULT_OK.
 * The flags isCapture, isCaptureDone and isSaveRunning, plus imageData and degreesWhenCapture, are
 * shared state that gates which buttons act in each phase. Rotation follows the device sensor, so
 * the saved picture matches how the phone was held.
 */
package com.soldador.largeclasshomework.ui.pic

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.net.Uri
import android.os.AsyncTask
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.view.OrientationEventListener
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.blankj.utilcode.util.ImageUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.TimeUtils
import com.bumptech.glide.Glide
import com.soldador.axxolcomm.media.cam.CamConstants
import com.soldador.axxolcomm.media.cam.CamSensorHelper
import com.soldador.axxolcomm.media.cam.cameraview.OnlineLcCameraView
import com.soldador.largeclasshomework.R
import com.soldador.largeclasshomework.mvp.presenter.TemplatePresenter
import com.soldador.largeclasshomework.ui.LcBaseActivity
import com.soldador.largeclasshomework.util.anim.AnimSpring
import com.github.chrisbanes.photoview.PhotoView
import com.gsbaselib.utils.ToastUtil
import com.gsbaselib.utils.TypeValue
import com.gstudentlib.SDKConfig
import kotlinx.android.synthetic.main.largeclasshomework_activity_camre_layout.*
import java.io.File
import java.lang.ref.WeakReference
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * 相机Activity.
 */

class CameraActivity : LcBaseActivity<TemplatePresenter>(), View.OnClickListener {
    private val logTag = javaClass.simpleName

    /**
     * Created in initViews and added to cam_container; it is removed when the camera closes and
     * added back when it opens.
     */
    private var mCameraView: OnlineLcCameraView? = null
    private var isFlashOpen: Boolean = false
    /**
     * Set when the shutter is pressed and kept true while the preview is shown; only
     * cancelSavePhoto or a permission failure clears it, so it blocks a second capture and flash
     * changes.
     */
    private var isCapture: Boolean = false
    private var mSaveTask: FileSaveTask? = null
    private var mImageShowTask: ImageCompressTask? =
        null
    private var mSensorHelper: CamSensorHelper? = null
    /**
     * Set just before finishing so that onCameraClosed leaves the camera view in place while the
     * screen closes.
     */
    private var isActionCloseActivity: Boolean = false
    /**
     * True once the preview is on screen; together with imageData it makes back return to the live
     * camera instead of closing.
     */
    private var isCaptureDone: Boolean = false
    /**
     * Written by FileSaveTask on the main thread, true from onPreExecute until onPostExecute or
     * onCancelled, so savePhoto ignores repeated taps.
     */
    var isSaveRunning = false
    /**
     * Raw bytes of the last capture, kept so the save step writes from the original data rather
     * than from the preview bitmap.
     */
    private var imageData: ByteArray? = null

    private lateinit var tips: Array<TextView>


    /**
     * Time of the last accepted shutter tap, used for the 200 ms debounce in takePhoto.
     */
    private var lastCaptureTime:Long = 0
    private var startCompressTime :Long = 0
    private var endCompressTime :Long = 0


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        overridePendingTransition(R.anim.largeclasshomework_cam_activity_in, R.anim.largeclasshomework_cam_activity_no)
    }

    override fun initView(savedInstanceState: Bundle?): Int {
        return R.layout.largeclasshomework_activity_camre_layout
    }

    /**
     * The window and status-bar setup runs before initViews, and initViews must run before
     * initListener because the sensor listener is attached to the helper that initViews creates.
     */
    override fun initData(savedInstanceState: Bundle?) {

        adjustTopStatus()

        fitComprehensiveScreen()

        hideSystemUI()

        initViews()
        initListener()
        prepareData()
    }

    private fun adjustTopStatus() {
        vStatusBar.visibility = View.GONE
        (mRootView.parent as ViewGroup).setPadding(0, 0, 0, 0)
    }

    /**
     * Adds window flags and makes both system bars transparent on Lollipop and later, so the
     * preview can extend under them.
     */
    private fun fitComprehensiveScreen() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window?.addFlags(4)
            window?.addFlags(2)
            window?.addFlags(512)
            window?.addFlags(256)
            window?.navigationBarColor = Color.TRANSPARENT
            window?.statusBarColor = Color.TRANSPARENT
        }
    }

    /**
     * Hides the system bars again each time focus comes back, for example after a dialog or a
     * toast, because the system can show them in the meantime.
     */
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        if (hasFocus) {
            hideSystemUI()
        }
    }

    private fun hideSystemUI() {

        if (android.os.Build.VERSION.SDK_INT < 19) {
            window?.decorView?.systemUiVisibility = View.GONE;
        } else {
            window?.decorView?.systemUiVisibility = View.SYSTEM_UI_FLAG_FULLSCREEN or
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        }
    }


    /**
     * The camera view is created in code and placed into cam_container rather than inflated, which
     * lets the camera callbacks remove it and add it back.
     */
    private fun initViews() {
        mCameraView = OnlineLcCameraView(this)
        mCameraView?.facing = 0
        mCameraView?.setAutoFocus(true)
        mCameraView?.addCallback(mCallback)
        addCamView(mCameraView)

        Glide.with(this).load(R.drawable.largeclasshomework_bg_capture_mask).into(iv_cam_mask)

        tips = arrayOf(tv_cam_tip_botttom, tv_cam_tip_left, tv_cam_tip_right)
        mSensorHelper = CamSensorHelper(this)
        mSensorHelper?.register()
    }

    private fun initListener() {
        btn_flash_switch.setOnClickListener(this)
        btn_capture.setOnClickListener(this)
        btn_exit.setOnClickListener(this)
        btn_save.setOnClickListener(this)
        mSensorHelper?.addOnSensorChangedListener(mSensorChangedListener)
    }

    /**
     * The loading animation stays visible until onCameraOpened or notPermission calls
     * pauseLoading.
     */
    private fun prepareData() {
        startLoading()
    }

    /**
     * Sensor callbacks drive two things: originalCallBack keeps the rotation for the saved image
     * up to date, and the posture callbacks turn the flash button and choose which tip to show.
     */
    private val mSensorChangedListener = object : CamSensorHelper.OnSensorChangedListener {
        override fun originalCallBack(orientation: Int) {
            // 拍照图片旋转角度设置
            setPictureRotate(orientation)
        }

        // The flash button turns back from its landscape angle of 90: from 180 after a right-side
        // landscape, or to 0 after a left-side one, depending on the previous orientation.
        override fun onPortrait(old: Int) {
            when (old) {
                270 -> {
                    AnimSpring.getInstance(btn_flash_switch).startRotateAnim(90f, 180f)
                }
                90 -> {
                    AnimSpring.getInstance(btn_flash_switch).startRotateAnim(90f, 0f)
                }

            }

            setTipsVisibility(0)
        }

        override fun onLandLeft() {
            AnimSpring.getInstance(btn_flash_switch).startRotateAnim(0f, 90f)
            setTipsVisibility(1)
        }

        override fun onLandRight() {
            AnimSpring.getInstance(btn_flash_switch).startRotateAnim(180f, 90f)
            setTipsVisibility(2)
        }

    }

    /**
     * Snapshot of mLatestRotation taken in takePhoto; both the preview task and the save task
     * rotate by this value.
     */
    private var degreesWhenCapture: Int? = 0
    private var mLatestRotation: Int? = 0

    /**
     * setFlash receives index 3 of this array when the flash is on and index 1 when it is off.
     */
    private val flashOptions = intArrayOf(3, 0, 1, 2)


    // 设置拍照结果图片旋转角度
    private fun setPictureRotate(orientation: Int) {
        if (orientation == OrientationEventListener.ORIENTATION_UNKNOWN) return
        // Rounds the raw sensor angle to the nearest multiple of 90, for example 100 gives 145 /
        // 90 * 90 = 90, 30 gives 0, and 350 gives 395 / 90 * 90 = 360.
        val degrees = (orientation + 45) / 90 * 90
        val rotation = mCameraView?.getOrientation() ?: 0
        // With facing 1 the device angle is subtracted from the camera orientation, otherwise it
        // is added; for example, camera orientation 90 and degrees 90 give (90 + 90) % 360 = 180
        // normally, or (90 - 90 + 360) % 360 = 0 for facing 1.
        mLatestRotation = if (mCameraView?.facing == 1) {
            (rotation - degrees + 360) % 360
        } else {
            (rotation + degrees) % 360
        }
    }


    /**
     * 更新拍照提示信息显示
     *
     * @param orientation 0:底部提示可见；1：左侧提示可见；2：右侧提示可见
     */
    private fun setTipsVisibility(orientation: Int) {
        // The index matches the tips array order of bottom, left, right, so exactly one tip is
        // visible and the others stay INVISIBLE and keep their layout space.
        for (i in tips.indices) {
            if (i == orientation) {
                tips[i].visibility = View.VISIBLE
            } else {
                tips[i].visibility = View.INVISIBLE
            }
        }
        when (orientation) {
            1 -> {
                // 偏移量 = 提示宽度的一半 - 49dp
                val translateLeftX = ((tips[1].measuredWidth * 1f) / 2 - TypeValue.dp2px(49f))
                // The shift applies only when the tip is wider than 98dp; for example, a 400px tip
                // with 49dp equal to 147px gives 200 - 147 = 53, so it moves 53px left, or 53px
                // right for tip 2.
                if (translateLeftX > 0) {
                    tips[1].translationX = -translateLeftX
                }
            }
            2 -> {
                val translateRightX = ((tips[2].measuredWidth * 1f) / 2 - TypeValue.dp2px(49f))
                if (translateRightX > 0) {
                    tips[2].translationX = translateRightX
                }
            }
        }
    }


    /**
     * Camera events come back here; opening and closing add or remove the view, and the picture
     * bytes go to onPicTaken.
     */
    private val mCallback = object : OnlineLcCameraView.Callback() {
        override fun onCameraOpened(cameraView: OnlineLcCameraView) {
            LogUtils.d(logTag, "onCameraOpened")
            addCamView(cameraView)

            pauseLoading()

            // Passing zero sizes makes adjustMaskSize take the camera view's own measured size.
            adjustMaskSize(0, 0)
        }

        override fun onCameraClosed(cameraView: OnlineLcCameraView) {
            // On a normal close, such as the one that onPause's stop causes, the view is detached
            // so that onCameraOpened can add it again on resume.
            if (!isActionCloseActivity) {
                removeCamView(cameraView)
            }

            LogUtils.d(logTag, "onCameraClosed")
        }

        override fun onPictureTaken(cameraView: OnlineLcCameraView, data: ByteArray) {
            LogUtils.d(logTag, "onPictureTaken")
            onPicTaken(data)
        }

        override fun notPermission() {
            LogUtils.d(logTag, "notPermission")
            pauseLoading()
            isCapture = false
            isCaptureDone = false
            ToastUtil.show(SDKConfig.application, "请检查相机或存储权限是否开启")
        }

        override fun onSurfaceChanged(width: Int, height: Int) {
            adjustMaskSize(width, height)
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.btn_flash_switch -> switchFlash()

            R.id.btn_capture -> takePhoto()

            R.id.btn_save -> savePhoto()

            R.id.btn_exit -> onBackPressed()
        }
    }

    /**
     * Flash changes are refused while a capture is in progress or a preview is shown.
     */
    private fun switchFlash() {
        if (isCapture) return
        if (isCaptureDone) return   //如果已经拍照成功就不再允许切换
        switchFlashSimple()
    }

    /**
     * Toggles both the camera flash and the icon; the capture paths call it only when isFlashOpen
     * is true, which leaves the flash off afterwards.
     */
    private fun switchFlashSimple() {
        isFlashOpen = !isFlashOpen
        mCameraView?.setFlash(if (isFlashOpen) flashOptions[3] else flashOptions[1])
        val resId = if (isFlashOpen)
            R.drawable.largeclasshomework_img_flash_on
        else
            R.drawable.largeclasshomework_img_flash_off
        iv_flash?.setImageResource(resId)
    }

    private fun takePhoto() {
        val now = System.currentTimeMillis()
        // Taps less than 200 ms after the last accepted one are dropped; for example, taps at 1000
        // and 1150 ms leave only the first.
        if (now - lastCaptureTime > 200) {
            lastCaptureTime = now
        } else {
            return
        }

        if (isCapture) return

        isCapture = true
        startLoading()

        // If takePicture throws, the flash is turned off, the loading view is hidden, and
        // cancelSavePhoto resets the flags and restarts the camera.
        try {
            mCameraView?.takePicture()
        } catch (e: Exception) {
            ToastUtil.showToast("拍摄失败!请重试")
            if (isFlashOpen) switchFlashSimple()
            pauseLoading()
            cancelSavePhoto()
        }

        degreesWhenCapture = mLatestRotation
    }

    /**
     * The mask overlay is sized to the camera view once that view has a measured size, otherwise
     * to the surface size passed in.
     */
    private fun adjustMaskSize(width: Int, height: Int) {
        val layoutParams = iv_cam_mask?.layoutParams
        layoutParams?.width = if ((mCameraView?.width ?: 0) > 0) mCameraView?.width ?: 0 else width
        layoutParams?.height = if ((mCameraView?.height ?: 0) > 0) mCameraView?.height ?: 0 else height
        iv_cam_mask.layoutParams = layoutParams
    }


    /**
     * Starts a new decode of the bytes and cancels any decode still running, so only the latest
     * capture reaches onPicCompressed; empty or null data clears isCapture, hides the loading view
     * and shows a failure toast.
     */
    private fun onPicTaken(data: ByteArray?) {
        if (data != null && data.isNotEmpty()) {
            imageData = data
            if (mImageShowTask != null && !mImageShowTask!!.isCancelled) {
                mImageShowTask!!.cancel(true)
            }
            mImageShowTask =
                ImageCompressTask(this)
            mImageShowTask!!.execute(data, degreesWhenCapture ?: 0)

            startCompressTime = System.currentTimeMillis()
        } else {
            isCapture = false
            pauseLoading()
            ToastUtil.showToast("拍摄失败!请重试")
        }
    }

    /**
     * Skipped once the activity is finishing; a null or zero-sized bitmap, including one from a
     * decode that ran out of memory, shows a failure toast.
     */
    private fun onPicCompressed(bitmap: Bitmap?) {

        if (isFinishing) {
            return
        }
        if (bitmap != null && bitmap.width != 0 && bitmap.height != 0) {
            endCompressTime = System.currentTimeMillis()
            val costTime = endCompressTime -startCompressTime
            // Makes the time from capture to preview at least about 200 ms; for example, a 150 ms
            // decode waits 50 ms, a 250 ms decode waits 0, and a non-positive measured time waits
            // the full 200 ms.
            var delayMillis =if (costTime <=0) 200L else  200L - costTime
            if (delayMillis <= 0) {
                delayMillis = 0
            }
            LogUtils.dTag(logTag, "拍照后延迟时间 = $delayMillis")

            // The delayed block checks isFinishing again, then shows the preview, marks the
            // capture done, turns the flash off, and stops the camera while the user decides.
            mCameraView?.postDelayed({
                if (isFinishing) {
                    return@postDelayed
                }
                changeUIWhenCaptured()
                Glide.with(this@CameraActivity).load(bitmap)
                    .into(findViewById<PhotoView>(R.id.preview_camera_result))
                isCapture = true
                isCaptureDone = true
                pauseLoading()
                if (isFlashOpen) switchFlashSimple()
                mCameraView?.stop()
            }, delayMillis)

        } else {
            isCapture = false
            pauseLoading()
            ToastUtil.showToast("拍摄失败!请重试")
        }
    }

    /**
     * Returns from the preview to the live camera: the buttons come back, any save is cancelled,
     * the captured bytes are dropped, and the camera restarts.
     */
    private fun cancelSavePhoto() {
        changeUIWhenCanceled()
        mSaveTask?.cancel(true)

        isCapture = false
        isCaptureDone = false
        imageData = null
        mCameraView?.start()
    }

    private fun changeUIWhenCaptured() {
        btn_capture.visibility = View.INVISIBLE
        btn_flash_switch.visibility = View.INVISIBLE
        btn_capture.isClickable = false
        btn_capture.isEnabled = false
        btn_flash_switch.isClickable = false
        btn_flash_switch.isEnabled = false
        btn_save.visibility = View.VISIBLE
        preview_camera_result?.visibility = View.VISIBLE
    }

    private fun changeUIWhenCanceled() {
        btn_capture.visibility = View.VISIBLE
        btn_flash_switch.visibility = View.VISIBLE
        btn_capture.isClickable = true
        btn_capture.isEnabled = true
        btn_flash_switch.isClickable = true
        btn_flash_switch.isEnabled = true
        btn_save.visibility = View.GONE
        preview_camera_result?.visibility = View.GONE
    }

    /**
     * Does nothing without captured bytes, while a save is running, or while an earlier task is
     * still unfinished and not cancelled.
     */
    private fun savePhoto() {
        if (imageData == null || imageData!!.isEmpty()) return

        if (isSaveRunning) return

        if (mSaveTask != null && mSaveTask!!.status != AsyncTask.Status.FINISHED && !mSaveTask!!.isCancelled) return

        // The file name uses the current local time to the second, such as IMG_yyyyMMdd_HHmmss.jpg
        // under DCIM/Camera.
        val root = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)
        val dir = root.absolutePath + File.separator + "Camera"
        val dateFormat = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault())
        val path = dir + File.separator + "IMG_" + TimeUtils.date2String(Date(), dateFormat) + ".jpg"

        mSaveTask = FileSaveTask(this)
        mSaveTask?.execute(path, imageData, degreesWhenCapture)

        startLoading()
    }

    /**
     * Asks the media scanner to index the new file so that it appears in the gallery.
     */
    fun notifyGallery(path: String) {
        val mediaScanIntent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
        val contentUri = Uri.fromFile(File(path))
        mediaScanIntent.data = contentUri;
        sendBroadcast(mediaScanIntent);
    }

    /**
     * While a preview is shown, back discards it and reopens the camera; otherwise it marks the
     * close and finishes.
     */
    override fun onBackPressed() {
        if (imageData != null && isCaptureDone) {
            cancelSavePhoto()
        } else {
            isActionCloseActivity = true
            finish()
        }


    }

    private fun startLoading() {
        loadingView?.playAnimation()
        loadingView?.visibility = View.VISIBLE
    }

    private fun pauseLoading() {
        loadingView?.pauseAnimation()
        loadingView?.visibility = View.GONE
    }

    private fun cancelLoading() {
        loadingView?.pauseAnimation()
        loadingView?.visibility = View.GONE
    }


    /**
     * Ignored when the view already has a parent, because adding a view that has a parent would
     * throw.
     */
    private fun addCamView(cameraView: OnlineLcCameraView?) {
        if (cameraView?.parent != null) return
        cam_container?.addView(cameraView)
    }

    private fun removeCamView(cameraView: OnlineLcCameraView?) {
        val parent = cameraView?.parent
        (parent as? ViewGroup)?.removeView(cameraView)
    }

    /**
     * The camera and sensor run only while the activity is in the foreground.
     */
    override fun onResume() {
        super.onResume()
        mCameraView?.start()
        mSensorHelper?.onStart()
    }

    override fun onPause() {
        mCameraView?.stop()
        mSensorHelper?.onStop()
        super.onPause()
    }

    override fun finish() {
        super.finish()
        overridePendingTransition(R.anim.largeclasshomework_cam_activity_no, R.anim.largeclasshomework_cam_activity_out)
    }

    /**
     * Cancels both background tasks and unregisters the sensor helper; the tasks also hold the
     * activity only weakly, so a late result is dropped.
     */
    override fun onDestroy() {
        cancelLoading()
        mSaveTask?.cancel(true)
        mSaveTask = null
        mImageShowTask?.cancel(true)
        mImageShowTask = null
        mSensorHelper?.unregister()
        super.onDestroy()
    }

    /**
     * Decodes the capture and rotates it for preview, taking params of the byte array and the
     * rotation as an Int.
     */
    private class ImageCompressTask() :
        AsyncTask<Any, Any, Bitmap?>() {

        var ctx: WeakReference<Activity>? = null

        constructor(ctx: Activity) : this() {
            this.ctx = WeakReference(ctx)
        }

        override fun doInBackground(vararg params: Any?): Bitmap? {

            val data = params[0] as ByteArray
            val degree = params[1] as Int
            val options = BitmapFactory.Options()
            // The first pass reads only the bounds; the second pass decodes at full size because
            // the options set no sample size.
            options.inJustDecodeBounds = true
            BitmapFactory.decodeByteArray(data, 0, data.size, options)
            options.inJustDecodeBounds = false
            var bitmap: Bitmap? = null

            // Rotation happens only for a positive angle; 0 decodes the image as it is.
            if (degree > 0) {
                try {
                    val decoded = BitmapFactory.decodeByteArray(data, 0, data.size, options)

                    // A failed or empty decode returns null, which onPicCompressed treats as a
                    // failed capture.
                    if (decoded == null || decoded.width == 0 || decoded.height == 0) return null

                    bitmap = ImageUtils.rotate(
                        decoded,
                        degree,
                        decoded.width * 1f / 2,
                        decoded.height * 1f / 2,
                        true
                    )
                } catch (e: OutOfMemoryError) {
                    ctx?.get()?.let {
                        ToastUtil.show(it, "预览失败!")
                    }
                }
            } else {
                try {
                    bitmap = BitmapFactory.decodeByteArray(data, 0, data.size, options)
                } catch (e: OutOfMemoryError) {
                    ctx?.get()?.let {
                        ToastUtil.show(it, "预览失败!")
                    }
                }

            }
            return bitmap
        }

        /**
         * The result is dropped when the activity is gone or finishing.
         */
        override fun onPostExecute(result: Bitmap?) {
            val activity = ctx?.get() ?: return
            if (activity.isFinishing) return

            (activity as? CameraActivity)?.onPicCompressed(result)
        }
    }

    /**
     * Writes the captured bytes to a file after rotating them, taking params of path, data and
     * degree, and returns the path or an empty string.
     */
    private class FileSaveTask :
        AsyncTask<Any?, Any?, String?> {
        var ctx: WeakReference<Activity?>? = null

        constructor(ctx: Activity) {
            this.ctx = WeakReference(ctx)
        }

        /**
         * Runs on the main thread before the work, so isSaveRunning is set before savePhoto could
         * be tapped again.
         */
        override fun onPreExecute() {
            val activity = ctx?.get()
            (activity as? CameraActivity)?.isSaveRunning = true
        }

        override fun doInBackground(vararg params: Any?): String? {
            var success = false
            val path = params[0] as String
            val data = params[1] as ByteArray
            val option = BitmapFactory.Options()
            option.inJustDecodeBounds = true
            BitmapFactory.decodeByteArray(data, 0, data.size, option)
            option.inJustDecodeBounds = false

            try {
                var bitmap = BitmapFactory.decodeByteArray(data, 0, data.size, option)
                val degree = params[2] as Int
                // A zero angle skips rotation and saves the decoded bitmap as is.
                if (degree != 0) {
                    bitmap = ImageUtils.rotate(
                        bitmap,
                        degree,
                        bitmap.width * 1f / 2,
                        bitmap.height * 1f / 2,
                        true
                    )
                }

                success = ImageUtils.save(bitmap, path, Bitmap.CompressFormat.JPEG, true)
            } catch (e: OutOfMemoryError) {
            }

            // An empty string signals failure, whether the save returned false or decoding ran out
            // of memory.
            return if (!success) "" else path
        }

        /**
         * On success the path goes back in an ArrayList under CamConstants.keyImagePath with
         * RESULT_OK, the gallery is notified, and the activity finishes.
         */
        override fun onPostExecute(imagePath: String?) {
            super.onPostExecute(imagePath)
            val activity = ctx?.get() as? CameraActivity
            activity?.pauseLoading()

            if (!imagePath.isNullOrEmpty()) {
                val intent = Intent()
                val imagePaths = arrayListOf(imagePath)
                intent.putExtra(CamConstants.keyImagePath, imagePaths)
                activity?.setResult(Activity.RESULT_OK, intent)
                activity?.notifyGallery(imagePath)
                ctx?.get()?.finish()
            } else {
                // On failure the result code is set to 1, the activity stays open, and the preview
                // remains.
                activity?.setResult(1)
            }

            activity?.isSaveRunning = false
        }

        /**
         * Runs instead of onPostExecute when the save is cancelled, for example from
         * cancelSavePhoto, so it clears the loading view and the running flag.
         */
        override fun onCancelled() {
            super.onCancelled()
            val activity = ctx?.get() as? CameraActivity
            activity?.pauseLoading()
            activity?.isSaveRunning = false
        }
    }

    companion object {

        /**
         * Opens the camera screen for a result; the caller receives RESULT_OK with the saved path
         * list only after a successful save.
         */
        fun startMe(activity: Activity, requestCode: Int) {
            val intent = Intent(activity, CameraActivity::class.java)
            activity.startActivityForResult(intent, requestCode)
        }
    }
}
