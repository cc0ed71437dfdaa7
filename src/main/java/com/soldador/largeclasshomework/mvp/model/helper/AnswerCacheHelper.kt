/*
 * Stores answers per question as JSON files under a two-level folder tree inside the app's files
 * directory, and reads them back. The first level is named by the MD5 hex of the LCSpConfig user
 * and lesson keys, and the second by the MD5 hex of the homework id. Each file is named by its
 * questionId. Save, load and query all resolve paths from the current LCSpConfig values at call
 * time, so those values must be set before any call. A dialog flow lets the user discard the
 * current cache, switch LCSpConfig.homeworkId and either leave or reopen QuestionsActivity.
 */
package com.soldador.largeclasshomework.mvp.model.helper

import android.app.Activity
import android.content.Intent
import android.os.Handler
import android.view.View
import com.alibaba.fastjson.JSON
import com.blankj.utilcode.util.EncryptUtils
import com.blankj.utilcode.util.FileIOUtils
import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.Utils
import com.soldador.largeclasshomework.LCSpConfig
import com.soldador.largeclasshomework.R
import com.soldador.largeclasshomework.logD
import com.soldador.largeclasshomework.logE
import com.soldador.largeclasshomework.mvp.model.entity.AnswerCacheEntity
import com.soldador.largeclasshomework.ui.questions.QuestionsActivity
import com.soldador.largeclasshomework.util.AlertAbsAdapter
import com.soldador.largeclasshomework.util.AlertDialogUtil
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

object AnswerCacheHelper {

    const val TAG = "AnswerCacheHelper"
    private const val cacheAnswerDirName = "answers"

    /**
     * answers文件夹下所有的文件夹命名以 gsId 、stUid 、courseId、DIYLessonId 为唯一key
     */
    private fun getCacheKeyDirName(): String {
        // The four key values are appended in order and hashed, so the folder name is always a
        // 32-character hex string no matter what characters the values contain.
        return EncryptUtils.encryptMD5ToString(StringBuffer()
                .append(LCSpConfig.gsId)
                .append(LCSpConfig.stUid)
                .append(LCSpConfig.courseId)
                .append(LCSpConfig.DIYLessonId)
                .toString()
        )
    }

    /**
     * 缓存根目录
     */
    private val rootPath:String by lazy {
        // Computed once on first use. It ends with a separator so later paths can be built by
        // plain string concatenation.
        Utils.getApp().filesDir.absolutePath + File.separator + cacheAnswerDirName + File.separator
    }

    /**
     * 第一级缓存文件夹路径
     */
    fun getFirstCacheDirPath(): String {
        val dirPath = rootPath + getCacheKeyDirName() + File.separator
        LogUtils.dTag(TAG, "文件夹路径 : $dirPath,是否存在" +FileUtils.isFileExists(File(dirPath)))
        return dirPath
    }

    /**
     * 第二级缓存文件夹路径
     */
    private fun getSecondCacheDirPath(): String {
        // Uses LCSpConfig.homeworkId as it is at the time of the call, so changing that value
        // moves every later save, load and query to a different folder.
        val dirPath =  getFirstCacheDirPath() +EncryptUtils.encryptMD5ToString(LCSpConfig.homeworkId) + File.separator
        LogUtils.dTag(TAG, "文件夹路径 : $dirPath,是否存在" +FileUtils.isFileExists(File(dirPath)))
        return dirPath
    }

    /**
     * 获取第二级缓存文件夹路径
     * @param homeworkId  作业id
     */
    private fun getSecondCacheDirPath(homeworkId: String?): String {
        // An empty result means there is no homework folder to resolve. The only caller checks for
        // an empty id first, so it never receives it.
        if (homeworkId.isNullOrEmpty()){
            return ""
        }else {
            val dirPath =  getFirstCacheDirPath() + EncryptUtils.encryptMD5ToString(homeworkId) + File.separator
            LogUtils.dTag(TAG, "文件夹路径 : $dirPath,是否存在" +FileUtils.isFileExists(File(dirPath)))
            return dirPath
        }
    }

    /**
     * 得到当前题目存储路径
     *
     * @param questionId  题目id
     */
    private fun getSaveFilePath(questionId: String): String {
        return getSecondCacheDirPath() + questionId
    }


    /**
     * 验证文件夹是否存在，且不能是空文件夹
     * @param dirPath  文件夹路径
     */
    private fun isDirRight(dirPath: String?):Boolean{
        // Returns true only for an existing directory that has at least one entry. A blank path, a
        // plain file or an empty folder all count as "no cache".
        if (dirPath.isNullOrBlank()){
            return false
        }
        val dir =  File(dirPath)
        if (!FileUtils.isDir(dir)){
            return false
        }
        return !FileUtils.listFilesInDir(dir).isNullOrEmpty()
    }

    /**
     * 验证文件夹是否存在，且不能是空文件夹
     * @param dir  文件夹
     */
    private fun isDirRight(dir: File?):Boolean{
        if (!FileUtils.isDir(dir)){
            return false
        }
        return !FileUtils.listFilesInDir(dir).isNullOrEmpty()
    }


    /**
     * 保存试题信息
     */
    @Synchronized
    fun saveAnswer(cache: AnswerCacheEntity?): Boolean {

        // Returns false without writing when there is no cache or no questionId, because the
        // questionId is the file name.
        if (cache == null) {
            logE(TAG, "saveAnswer() called, cache is null!")
            return false
        }

        if (cache.questionId.isNullOrEmpty()) {
            logE(TAG, "saveAnswer() called, cache's questionId is null!")
            return false
        }

        val content = JSON.toJSONString(cache)
        // There is one file per questionId inside the current homework folder. @Synchronized on
        // this object keeps concurrent saves from interleaving.
        val writeFileSuccess = FileIOUtils.writeFileFromString(getSaveFilePath(cache.questionId!!), content)
        if (writeFileSuccess) {
            logD(TAG, "saveAnswer() called, file write is success!")
        } else {
            logE(TAG, "saveAnswer() called, file write is failed!")
        }

        return writeFileSuccess

    }


    /**
     * 获取所有保存的试题信息
     */
    fun loadAllAnswers(): MutableMap<String, AnswerCacheEntity> {

        // Both levels are checked, so a missing or empty folder gives an empty map instead of an
        // error.
        if (!isDirRight(getFirstCacheDirPath())) {
            return mutableMapOf()
        }

        val secondCacheDir = File(getSecondCacheDirPath())

        if (!isDirRight(secondCacheDir)) {
            return mutableMapOf()
        }


        val fileMap = mutableMapOf<String, AnswerCacheEntity>()
        val files = FileUtils.listFilesInDir(secondCacheDir)
        // Files that cannot be read or parsed, or whose stored questionId is blank, are skipped.
        // Map keys come from the JSON content, not the file name. If two files hold the same id,
        // the one listed later wins.
        for (file in files) {
            val cache = readAnswerAndParse(file)
            if (cache != null) {
                if (cache.questionId.isNullOrBlank()) {
                    continue
                } else {
                    fileMap.put(cache.questionId ?: "", cache)
                }
            }
        }

        return fileMap

    }

    /**
     * 根据 questionId 查找对应的试题信息
     *
     * @param questionId 题目Id
     */
    fun queryAnswerByQuestionId(questionId: String?): AnswerCacheEntity? {

        if (questionId.isNullOrEmpty()) {
            return null
        }

        if (!isDirRight(getFirstCacheDirPath())){
            return null
        }

        // Both folders must exist and be non-empty before the file named after questionId is read.
        // Otherwise the result is null.
        if (!isDirRight(getSecondCacheDirPath())){
            return null
        }

        return readAnswerAndParse(getSaveFilePath(questionId))

    }


    /**
     * 读取本地缓存
     */
    private fun readAnswerAndParse(filePath: String?): AnswerCacheEntity? {
        // A blank path is mapped to a null File, so it yields null.
        return readAnswerAndParse(if (filePath.isNullOrBlank()) null else File(filePath))
    }

    /**
     * 读取本地缓存
     */
    private fun readAnswerAndParse(file: File?): AnswerCacheEntity? {
        // A missing file, empty content or a JSON parse failure all give null. The parse exception
        // is logged and never rethrown, so callers only need a null check.
        if (file == null || !file.exists()) {
            return null
        }
        val fileContent = FileIOUtils.readFile2String(file)

        if (fileContent.isNullOrEmpty()) {
            return null
        }
        var cache: AnswerCacheEntity? = null
        try {
            cache = JSON.parseObject(fileContent, AnswerCacheEntity::class.java)
        } catch (e: Exception) {
            e.printStackTrace()
            LogUtils.eTag(TAG, "readAnswerAndParse, 解析本地答案缓存数据错误, e = ${e.message}")
            return null
        }
        return cache
    }

    /**
     * 根据NewHomeworkId验证缓存数据,判断作业是否发生改变
     *
     * @param newHomeworkId  新作业的HomeworkId
     */
    fun isHomeworkChanged(newHomeworkId: String?):Boolean{
        // Returns false when there is nothing to compare: no new id, no first-level folder, or an
        // empty one.
        if (newHomeworkId.isNullOrEmpty()){
            return false
        }

        val firstDir = File(getFirstCacheDirPath())
        if (!FileUtils.isDir(firstDir)){
            return false
        }

        val newEncryptMD5 =EncryptUtils.encryptMD5ToString(newHomeworkId)
        val oldFiles = FileUtils.listFilesInDir(firstDir)
        if (oldFiles.isNullOrEmpty()){
            return false
        }

        //验证作业信息是否发生改变
        val sb = StringBuffer()
        sb.append("isHomeworkChanged() called,  newHomeworkId_MD5 : $newEncryptMD5 , ")
        var result = true
        // Subfolder names are MD5 hex strings of homework ids. The result is true only when none
        // of them matches the hash of the new id. Example: if the cache holds folders for ids A
        // and C, a new id B gives true and a new id A gives false.
        for (file in oldFiles){
            val oldEncryptMD5  = file.name
            sb.append("oldHomeworkId_MD5 : $oldEncryptMD5 , ")
            if (oldEncryptMD5 == newEncryptMD5){
                result = false
                sb.append("试题未发生改变!")
                break
            }
        }

        if (result){
            sb.append("试题发生改变!")
        }

        logD(TAG,sb.toString())

        return result
    }


    /**
     * 根据作业 id 删除缓存数据
     * @param homeworkId 作业 id
     */
    fun clearCacheByHomeworkId(homeworkId: String?) {
        if (homeworkId.isNullOrEmpty()) {
            return
        }

        val firstDir = File(getFirstCacheDirPath())
        if (!FileUtils.isDir(firstDir)){
            return
        }

        // Only the given homework's folder under the current first-level folder is removed. The
        // method does nothing if either folder is missing.
        val dir = File(getSecondCacheDirPath(homeworkId))

        if (!FileUtils.isDir(dir)){
            return
        }

        val deleteSuccess =  FileUtils.delete(dir)
        LogUtils.dTag(TAG, "根据homeworkId 删除答案的缓存数据 dirPath = $dir, 是否删除成功 : $deleteSuccess")
    }

    /**
     * 删除当前作业下所有的缓存数据
     */
    fun clearCurrentAllCache() {
        // Deletes the entire first-level folder, which holds every homework cached for the current
        // key values, not only the current homework.
        val dirPath = getFirstCacheDirPath()
        val deleteSuccess =  FileUtils.delete(dirPath)
        LogUtils.dTag(TAG, "删除当前作业下所有的缓存数据 dirPath = $dirPath, 是否删除成功 : $deleteSuccess")
    }


    /**
     * 删除当前app下所有的缓存数据
     */
    fun clearAllCacheInApp() {
        // Deletes the root folder, which covers every key combination the app has cached.
        val dir = File(rootPath)
        if (!FileUtils.isDir(dir)){
            return
        }
        val deleteSuccess =  FileUtils.delete(dir)
        LogUtils.dTag(TAG, "删除app下所有的缓存数据 dirPath = $rootPath, 是否删除成功 : $deleteSuccess")
    }


    /**
     * 显示清除保存的答案的弹窗
     *
     * @param activity 当前页面
     * @param newHomeworkId 新作业id
     */
    fun showClearSaveAnswersDialog(activity: Activity, newHomeworkId: String?) {

        // The flag is reset on every show, so an earlier choice cannot carry over into this
        // dialog.
        isRestartAct=false

        AlertDialogUtil.getInstance().create(activity, R.layout.largeclasshomework_dialog_redo)
                .show(object : AlertAbsAdapter() {
                    override fun bindListener(onClickListener: View.OnClickListener) {
                        bindListener(onClickListener, R.id.btn_exit)
                        bindListener(onClickListener, R.id.btn_continue)
                    }

                    override fun onClick(v: View, dialog: AlertDialogUtil) {
                        super.onClick(v, dialog)
                        when (v.id) {
                            // Both buttons clear the cache and switch the homework id. They differ
                            // only in the restart flag, which has to be set before the dialog is
                            // dismissed because onDismiss's delayed task reads it.
                            R.id.btn_exit -> {
                                //隐藏弹窗,不重新启动
                                isRestartAct=false
                                exitPageAndClearLocalCache(newHomeworkId)
                            }

                            R.id.btn_continue -> {
                                //隐藏弹窗,重新启动
                                isRestartAct=true
                                exitPageAndClearLocalCache(newHomeworkId)
                            }
                        }
                    }

                    override fun onDismiss() {
                        //延迟后退出当前页面,需要时重新启动答题页面
                        Handler().postDelayed(object :Runnable{
                            override fun run() {
                                activity.finish()
                                if (isRestartAct)activity.startActivity(Intent(activity,QuestionsActivity::class.java))
                            }
                        },600)

                    }
                })
    }

    /**
     * 是否重启页面
     */
    private var isRestartAct=false

    /**
     *退出当前页面并清除缓存数据
     * @param newHomeworkId  新作业id
     */
    private fun exitPageAndClearLocalCache(newHomeworkId: String?){
        AlertDialogUtil.getInstance().dismiss()
        //在IO线程中清除缓存
        GlobalScope.launch(Dispatchers.IO) {
            // The first-level path does not depend on homeworkId, so this clears the old data. The
            // new id is stored only afterwards, in the same coroutine, so later paths point to the
            // new homework's folder.
            clearCurrentAllCache()//清除当前作业缓存数据
            LCSpConfig.homeworkId = newHomeworkId
        }
    }


}
