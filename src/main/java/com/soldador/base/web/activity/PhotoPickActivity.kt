/*
 * Reads CameraParams from the starting intent and starts an ACTION_PICK image chooser. The chosen
 * image is copied into cache/photo_pick, and the params are returned with curImagePath set. A
 * cancel, a null uri or a failed copy returns RESULT_CANCELED.
 */
package com.soldador.base.web.activity

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.soldador.base.utils.ToastUtil
import com.soldador.base.web.entity.CameraParams
import java.io.File

/**
 * 选图中转页：打开系统相册选一张图，复制到应用缓存目录后把路径写进 CameraParams 返回。
 * 参数和结果都放在 extras 的 "extra_camerasdk_parameter" 下。
 */
class PhotoPickActivity : AppCompatActivity() {
    private var params = CameraParams()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        (intent.extras?.getSerializable(EXTRA_PARAMS) as? CameraParams)?.let { params = it }
        // Only a fresh start launches the picker; after a recreation, the pick already under way
        // delivers its result to onActivityResult.
        if (savedInstanceState == null) {
            val pick = Intent(Intent.ACTION_PICK).setType("image/*")
            try {
                // Starting the pick throws when no app handles ACTION_PICK, so the page shows a
                // toast and closes as cancelled.
                startActivityForResult(pick, REQUEST_PICK)
            } catch (e: Exception) {
                ToastUtil.show(this, "未找到相册应用")
                setResult(Activity.RESULT_CANCELED)
                finish()
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode != REQUEST_PICK) {
            return
        }
        val uri = data?.data
        val file = if (resultCode == Activity.RESULT_OK && uri != null) copyToCache(uri) else null
        if (file == null) {
            setResult(Activity.RESULT_CANCELED)
        } else {
            params.curImagePath = file.absolutePath
            val bundle = Bundle()
            bundle.putSerializable(EXTRA_PARAMS, params)
            setResult(Activity.RESULT_OK, Intent().putExtras(bundle))
        }
        finish()
    }

    private fun copyToCache(uri: Uri): File? {
        return try {
            val dir = File(cacheDir, "photo_pick")
            dir.mkdirs()
            // The name uses the current milliseconds, so each pick gets its own file, which ends
            // in .jpg whatever the picked format.
            val file = File(dir, "pick_${System.currentTimeMillis()}.jpg")
            val input = contentResolver.openInputStream(uri) ?: return null
            // use closes both streams even when the copy throws; that exception then yields null
            // and a cancelled result.
            input.use { src -> file.outputStream().use { src.copyTo(it) } }
            file
        } catch (e: Exception) {
            null
        }
    }

    companion object {
        private const val EXTRA_PARAMS = "extra_camerasdk_parameter"
        private const val REQUEST_PICK = 1
    }
}
