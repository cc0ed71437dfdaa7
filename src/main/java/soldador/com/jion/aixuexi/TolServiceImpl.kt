/*
 * Exposes course and preload helpers through ARouter. The preload methods look up
 * GamePreloadService on each call and differ in how they treat a missing service. The navigation
 * methods refresh the study user state before leaving: they initialise user info and, for the
 * report and live room, push StudyVariables.GS_ID into SDKConfig first.
 */
package soldador.com.jion.aixuexi

import android.content.Context

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.soldador.base.global.GSLog
import com.soldador.base.global.StudyVariables
import com.soldador.base.inter.TolService
import com.soldador.base.utils.TokenHelper
import com.soldador.studycenter.utils.BXSDKUtil
import com.gsbaselib.routers.AxxRouter
import com.gsbaselib.routers.download.GamePreloadService
import com.gstudentlib.SDKConfig

/**
 * TOL 业务相关方法
 */
@Route(path = "/app/tolService")
class TolServiceImpl : TolService {
    override fun init(mContext: Context?) {
    }

    /**
     * 清空预加载资源
     */
    override fun deletePreloadDir() {
        try {
            // 获取预加载服务
            var preloadService: GamePreloadService
            // Assigning the lookup to a non-null variable throws if no service is registered; the
            // catch below swallows that and any failure in deletion.
            preloadService = ARouter.getInstance().navigation(GamePreloadService::class.java)
            preloadService.deletePreloadDir()
        } catch (e: Exception) {
        }
    }


    /**
     * 清空预缓存资源
     */
    fun cleanTOLResourceCache() {
        val preloadService =
            ARouter.getInstance().navigation(GamePreloadService::class.java)
        // The safe call skips clearing when no service is found, and the finish callback ignores
        // completion.
        preloadService?.clearPreloadLocalCache(object : GamePreloadService.FileDeleteListener {
            override fun onDeleteFinish() {
            }
        })
    }


    /**
     * 停止预加载任务
     */
    fun stopPreloadTask() {
        val preloadService =
            ARouter.getInstance().navigation(GamePreloadService::class.java)
        // With no registered service there is no task to stop, so the call is skipped silently.
        if (preloadService != null) {
            preloadService.clearPreloadDownloadTask()
        }
    }

    /**
     * 跳转课程详情页面
     * courseId 课程id
     */
    override fun jumpCourseDetail(
        courseId: String,
        courseFlagType: String,
        lectureId: String,
        lecturePackageId: String,
        lectureType: String
    ) {
        // User info is initialised before routing, so the detail page sees the current GS_ID
        // passed as gsId.
        TokenHelper.initAiXueXiUserInfo()
        GSLog.d("TOLManager", "GS_ID= " + StudyVariables.GS_ID)
        AxxRouter.build("/scenter/courseDetailedPage")
            .withString("courseId", courseId)
            .withString("gsId", StudyVariables.GS_ID)
            .withString("courseTypeFlag", courseFlagType)
            .withString("lectureId", lectureId)
            .withString("lecturePackageId", lecturePackageId)
            .withString("lectureType", lectureType).navigation()
    }

    override fun jumpStudyReport(
        courseId: String,
        diyLessonId: String
    ) {
        // The GS id is pushed into SDKConfig before user info is initialised, and the same order
        // is used for the live room below.
        SDKConfig.updateGsId(StudyVariables.GS_ID)
        TokenHelper.initAiXueXiUserInfo()
        BXSDKUtil.jumpStudyReport(courseId, diyLessonId)
    }

    override fun jumpAiLivingRoom(
        isBackPlay: Boolean,
        courseId: String,
        diyLessonId: String,
        lectureId: String,
        subjectId: String,
        lecturePackageId: String
    ) {
        SDKConfig.updateGsId(StudyVariables.GS_ID)
        TokenHelper.initAiXueXiUserInfo()
        GSLog.d("TOLManager", "jumpAiLivingRoom --->GS_ID= " + StudyVariables.GS_ID)
        BXSDKUtil.jumpAILiveRoom(
            isBackPlay, courseId, diyLessonId,
            lectureId, subjectId.toInt(), lecturePackageId
        )
    }


}
