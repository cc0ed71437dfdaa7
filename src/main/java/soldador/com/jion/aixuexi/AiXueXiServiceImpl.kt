/*
 * Implements AiXueXiService by turning each request into a navigation call on a feature module.
 * Most methods first refresh user info through TokenHelper.initAiXueXiUserInfo, then fill a
 * Jump...Builder from the entity's fields. They start it through an Options object bound to the
 * activity held weakly in BaseSdkConfig.currentMActivity, and drop the request silently when that
 * reference is null or cleared. jumpLiving picks one of three live-room SDKs by liveChannel and
 * fills missing bean fields from Variables.gsStudentInfo through the small get/check helpers. A
 * RoomListener created on each jumpLiving call reacts to a kick-out by calling PassportAPI.
 */
package soldador.com.jion.aixuexi

import android.content.Context
import android.net.Uri
import android.text.TextUtils

import com.alibaba.android.arouter.facade.annotation.Route
import com.soldador.base.BaseSdkConfig
import com.soldador.base.entity.AiXueXiEntity
import com.soldador.base.entity.LivingArgsEntity
import com.soldador.base.entity.PublicLiveEntity
import com.soldador.base.global.GSLog
import com.soldador.base.global.Variables
import com.soldador.base.inter.AiXueXiService
import com.soldador.base.utils.ToastUtil
import com.soldador.base.utils.TokenHelper
import com.soldador.englishhomework.jump.EnglishHomeworkOptions
import com.soldador.englishhomework.jump.JumpDoEnglishHomeworkBuilder
import com.soldador.englishhomework.jump.JumpDoEnglishHomeworkScoreBuilder
import com.soldador.homework.jump.HomeworkOptions
import com.soldador.homework.jump.JumpDoAnswerCardBuilder
import com.soldador.homework.jump.JumpDoEnPicBookBuilder
import com.soldador.homework.jump.JumpDoHomeworkBuilder
import com.soldador.homework.jump.JumpDoScoreBuilder
import com.soldador.homework.jump.JumpDoWrongBookBuilder
import com.soldador.preclass.jump.JumpDoPreExerciseBuilder
import com.soldador.preclass.jump.JumpDoPreVideoBuilder
import com.soldador.preclass.jump.PreExerciseOptions
import com.soldador.specialcourse.jump.JumpDoSpecialCourseBuilder
import com.soldador.specialcourse.jump.SpecialCourseOptions
import com.soldador.teacheronline.jump.JumpDoMainActivityBuilder
import com.soldador.teacheronline.jump.JumpDoPlayBackBuilder
import com.soldador.teacheronline.jump.TeacherOnLineOptions
import com.soldador.passport.PassportAPI
import com.callerex.gsl.gslsaascore.GsLiveManager
import com.callerex.gsl.gslsaascore.router.LiveParams
import com.haoke91.room.LiveManager
import com.haoke91.room.interfaces.RoomListener

import org.json.JSONException

import java.text.SimpleDateFormat

@Route(path = "/app/aiXueXiService")
class AiXueXiServiceImpl : AiXueXiService {
    /**
     * Does nothing; every other method reads the activity from BaseSdkConfig at call time rather
     * than keeping the context passed here.
     */
    override fun init(context: Context?) {
    }

    /**
     * 错题本
     */
    override fun jumpToWrongBook(flag: String) {
        // User info is set up first, even when no activity is available and the jump is then
        // skipped.
        TokenHelper.initAiXueXiUserInfo()
        // The jump only starts while this weak reference still holds an activity.
        val weakTalk = BaseSdkConfig.currentMActivity
        if (weakTalk?.get() != null) {
            // flag is passed as the pad value; unlike the other homework jumps, no page id is set.
            HomeworkOptions().with(weakTalk.get())
                .pad(flag)
                .start(JumpDoWrongBookBuilder())
        }
    }

    /**
     * 专项练习
     */
    override fun jumpToSpecialCourse(entitiy: AiXueXiEntity) {
        TokenHelper.initAiXueXiUserInfo()
        val builder = JumpDoSpecialCourseBuilder()
                .setStudentId(entitiy.studentId)
                .setClassId(entitiy.classId)
                .setLessonId(entitiy.lessonId)
                .setActionType(entitiy.actionType).setUseNewVersion(
                        entitiy.hasNewVersion)
        val weakTalk = BaseSdkConfig.currentMActivity
        if (weakTalk?.get() != null) {
            // Here pad is set before with(), and the activity is passed with !! after the null
            // check.
            SpecialCourseOptions().pad(entitiy.pageId).with(weakTalk.get()!!).start(builder)
        }
    }

    override fun jumpToEnglishHomeWork(entity: AiXueXiEntity) {
        TokenHelper.initAiXueXiUserInfo()
        val builder = JumpDoEnglishHomeworkBuilder()
                .setClassId(entity.classId)
                .setLessonId(entity.lessonId)
                .setLessonName(entity.lessonName)
                .setNum(entity.lessonNum)
                .setFlag(entity.flag)
        val weakTalk = BaseSdkConfig.currentMActivity
        if (weakTalk?.get() != null) {
            EnglishHomeworkOptions().with(weakTalk.get()).pad(entity.pageId).start(builder)
        }
    }

    override fun jumpToEnglishHomeworkResult(classId: String?, lessonId: String?, showReward: Boolean) {
        TokenHelper.initAiXueXiUserInfo()
        // showReward becomes an integer flag for the builder: true gives 1, false gives 0.
        val builder = JumpDoEnglishHomeworkScoreBuilder().setClassId(classId).setLessonId(lessonId).setShowReward(if (showReward) 1 else 0)
        val weakTalk = BaseSdkConfig.currentMActivity
        if (weakTalk?.get() != null) {
            // No pad page id is given for the result page.
            EnglishHomeworkOptions().with(weakTalk.get()).start(builder)
        }
    }

    /**
     * 预习
     *
     * @param isH5 true为预习在线练习,false为预习视频
     */
    override fun jumpToPreExercise(entity: AiXueXiEntity, isH5: Boolean) {
        TokenHelper.initAiXueXiUserInfo()
        val weakTalk = BaseSdkConfig.currentMActivity
        // The options stay null when there is no activity, and the method then returns before
        // either builder is made.
        var preExerciseOptions: PreExerciseOptions? = null
        if (weakTalk?.get() != null) {
            preExerciseOptions = PreExerciseOptions().with(weakTalk.get()).pad(entity.pageId)
        }
        if (preExerciseOptions == null) {
            return
        }
        // true starts the online exercise builder; false starts the video builder with the same
        // URL, lesson and class plus play type "4".
        if (isH5) {
            val builder = JumpDoPreExerciseBuilder()
                    .setUrl(entity.resourceUrl)
                    .setClassId(entity.classId)
                    .setLessonId(entity.lessonId)
            preExerciseOptions.start(builder)
        } else {
            val videoBuilder = JumpDoPreVideoBuilder()
                    .setUrl(entity.resourceUrl)
                    .setLessonId(entity.lessonId)
                    .setClassId(entity.classId)
                    .setPlayType("4")
            preExerciseOptions.start(videoBuilder)
        }


    }

    /**
     * 作业
     */
    override fun jumpToHomework(entity: AiXueXiEntity) {
        TokenHelper.initAiXueXiUserInfo()
        // lessonName becomes the lesson title, actionType goes to setAction and lessonNum to
        // setNum.
        val builder = JumpDoHomeworkBuilder()
                .setClassId(entity.classId)
                .setLessonId(entity.lessonId)
                .setLessonTitle(entity.lessonName)
                .setFlag(entity.flag)
                .setAction(entity.actionType)
                .setNum(entity.lessonNum)
        val weakTalk = BaseSdkConfig.currentMActivity
        if (weakTalk?.get() != null) {
            HomeworkOptions().with(weakTalk.get()).pad(entity.pageId).start(builder)
        }
    }

    /**
     * 作业详情
     */
    override fun jumpToHomeworkAnswerSheet(entity: AiXueXiEntity) {
        TokenHelper.initAiXueXiUserInfo()
        // The answer card always carries source "2", whatever the entity holds.
        val builder = JumpDoAnswerCardBuilder()
                .setClassId(entity.classId)
                .setLessonId(entity.lessonId)
                .setFlag(entity.flag)
                .setLessonTitle(entity.lessonName)
                .setSource("2")
                .setAction(entity.actionType)
        val weakTalk = BaseSdkConfig.currentMActivity
        if (weakTalk?.get() != null) {
            HomeworkOptions().with(weakTalk.get()).pad(entity.pageId).start(builder)
        }
    }

    /**
     * 作业成绩页面
     */
    override fun jumpToHomeworkResult(classId: String?, lessonId: String?, showReward: Boolean) {
        TokenHelper.initAiXueXiUserInfo()
        val weakTalk = BaseSdkConfig.currentMActivity
        if (weakTalk?.get() != null) {
            // Uses the same reward mapping as jumpToEnglishHomeworkResult, but goes through
            // HomeworkOptions with the score builder and no page id.
            HomeworkOptions().with(weakTalk.get()).start(JumpDoScoreBuilder().setClassId(classId).setLessonId(lessonId).setShowReward(if (showReward) 1 else 0))
        }
    }

    /**
     * 教师在线
     */
    @Throws(JSONException::class)
    override fun jumpToTeacherOnline(pageId: String?, studentId: String?) {
        TokenHelper.initAiXueXiUserInfo()
        val weakTalk = BaseSdkConfig.currentMActivity
        if (weakTalk?.get() != null) {
            // studentId is passed as the user id of the main page builder.
            TeacherOnLineOptions().with(weakTalk.get()).pad(pageId).start(JumpDoMainActivityBuilder().setUserId(studentId))
        }
    }
    /**
     * 跳转课程回看页面
     */
    override fun teacherOnlinePlayback(entity: AiXueXiEntity) {
        TokenHelper.initAiXueXiUserInfo()
        // The URL is percent-encoded for the builder only; the caller's entity keeps the plain
        // address, so opening the same item again encodes it once, as the first time.
        val builder = JumpDoPlayBackBuilder().setUrl(Uri.encode(entity.resourceUrl))
                .setClassId(entity.classId)
                .setLessonId(entity.lessonId)
                .setTitle(entity.title)
        val weakTalk = BaseSdkConfig.currentMActivity
        if (weakTalk?.get() != null) {
            TeacherOnLineOptions().
                    with(weakTalk.get())
                    .pad(entity.pageId)
                    .start(builder)
        }
    }

    override fun jumpLiving(entity: LivingArgsEntity?) {
        // A null entity is ignored, and no listener is registered in that case.
        if (entity == null) {
            return
        }
        // The listener is set before the activity and channel checks, so it is registered even
        // when no room is entered.
        LiveManager.newInstance().setListener(livingCallback())
        val weakTalk = BaseSdkConfig.currentMActivity
        if (weakTalk?.get() != null) {
            // liveChannel holds a single value, so at most one of these three branches runs.
            if (entity.liveChannel == 1) {//bx
                jumpJiuYiLivingRoom(entity)
            }
            if (entity.liveChannel == 2 && entity.ttoMvpLiveInitCkRequestBean != null) {//boli
                // With no bxApiUrl, a missing login token selects the shorter enterRoom overload,
                // which takes only the bean and server. A present token selects the full overload.
                // A non-empty bxApiUrl always takes the full overload.
                if (TextUtils.isEmpty(entity.bxApiUrl)) {
                    if(TextUtils.isEmpty(Variables.gsStudentInfo?.loginToken)) {
                        jumpPublicLivingRoom(entity.ttoMvpLiveInitCkRequestBean!!, entity.server)
                    }else{
                        jumpPublicLivingRoom(entity)
                    }

                } else {
                    jumpPublicLivingRoom(entity)
                }
            }
            if (entity.liveChannel == 3 && entity.daBanSDK != null) {//daban
                // daBanSDK is itself a LivingArgsEntity carrying the large-class room parameters.
                jumpDaBanLivingRoom(entity.daBanSDK!!)
            }
        }
    }


    /**
     * 进入九医
     */
    private fun jumpJiuYiLivingRoom(entity: LivingArgsEntity) {
        // Returns when the activity is gone. gsStudentInfo is dereferenced with !!, so student
        // info must be set before this channel is used.
        val resumedActivity = BaseSdkConfig.currentMActivity?.get() ?: return
        LiveManager.newInstance().enterBxRoom(resumedActivity, entity.userId, Variables.gsStudentInfo!!.name, entity.knowledgeId,
                entity.appId, entity.random, entity.expire, entity.appSign, 0, getLessonTime(entity.lessonStartTime))

    }

    /**
     * Parses a "yyyy-MM-dd HH:mm:ss" string in the default time zone into epoch milliseconds. A
     * null or empty time gives 0, and text that does not match the pattern makes parse throw
     * ParseException to the caller.
     */
    private fun getLessonTime(time: String?): Long {
        GSLog.d(TAG, "getLessonTime()--->$time")
        return if (!TextUtils.isEmpty(time)) {
            val format = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
            format.parse(time).time
        } else 0
    }

    /**
     * 进入博利
     */
    private fun jumpPublicLivingRoom(bean: PublicLiveEntity, server: String) {
        GSLog.d(TAG, "常用->>>-enterRoom:$bean")
        val resumedActivity = BaseSdkConfig.currentMActivity?.get() ?: return
        // Each field is normalised by the helpers below; for example, an empty studentName falls
        // back to the student's phone, and an empty lessonName to the default course name.
        LiveManager.newInstance().enterRoom(resumedActivity, bean.classTypeId, bean.classId, bean.lessonId,
                getStudentId(bean.studentIdInteger), getStudentName(bean.studentName), server,
                checkIsEmpty(bean.lessonName), getInstitutionId(bean.institutionId),
                checkIsEmpty(bean.className), getCoins(bean.goldCount ))
    }

    private fun jumpPublicLivingRoom(entity:LivingArgsEntity) {
        val bean = entity.ttoMvpLiveInitCkRequestBean
        GSLog.d(TAG, "诊断->>>-enterRoom:$entity")
        // The lesson time is parsed here only for logging, so an unparseable time throws before
        // the room is entered.
        GSLog.d(TAG, "诊断->>>-lessonTime:"+getLessonTime(entity.lessonStartTime))
        val resumedActivity = BaseSdkConfig.currentMActivity?.get() ?: return
        // bean is non-null because jumpLiving checks ttoMvpLiveInitCkRequestBean before calling
        // this. A missing login token is sent as "", isLiveStyle as 1 or 0, and the start time is
        // parsed a second time for the call.
        LiveManager.newInstance().enterRoom(resumedActivity, bean!!.classTypeId, bean.classId, bean.lessonId,
                getStudentId(bean.studentIdInteger), getStudentName(bean.studentName), entity.server,
                checkIsEmpty(bean.lessonName), getInstitutionId(bean.institutionId),
                checkIsEmpty(bean.className), getCoins(bean.goldCount),Variables.gsStudentInfo?.loginToken?:"",entity.bxApiUrl,entity.isDiagnoseFlag,entity.lessonNum,entity.classCode,if(entity.isLiveStyle) 1 else 0,getLessonTime(entity.lessonStartTime))
    }

    /**
     * 进入大班
     */
    private fun jumpDaBanLivingRoom(entity: LivingArgsEntity) {
        val weakTalk = BaseSdkConfig.currentMActivity
        // All nine fields must be non-empty; otherwise a toast is shown on the current activity,
        // if any, and nothing starts. requestId, random and group are not checked.
        if (TextUtils.isEmpty(entity.appId) || TextUtils.isEmpty(entity.liveId) || TextUtils.isEmpty(entity.roomId) || TextUtils.isEmpty(entity.userId) || TextUtils.isEmpty(entity.userName) || TextUtils.isEmpty(entity.expire) || TextUtils.isEmpty(entity.tokenExpire) || TextUtils.isEmpty(entity.sign) || TextUtils.isEmpty(entity.role)) {
            weakTalk?.get()?.let { ToastUtil.show(it, "直播数据异常") }
            return
        }
        GSLog.d(TAG, "--大班直播:$entity")
        val weakTalk2 = BaseSdkConfig.currentMActivity
        val params = LiveParams()
        params.appId = entity.appId
        params.liveId = entity.liveId
        params.roomId = entity.roomId
        params.userId = entity.userId
        params.userName = entity.userName
        // The check above ensures expire is non-empty, but toLong() still throws
        // NumberFormatException when it is not a whole number; tokenExpire stays a string.
        params.expire = entity.expire!!.toLong()
        params.requestId = entity.requestId
        params.tokenExpire = entity.tokenExpire
        params.random = entity.random
        params.sign = entity.sign
        params.role = entity.role
        params.userGroup = entity.group
        // The activity is read again here, and the live start is skipped when it has been
        // collected meanwhile. The live stack starts in its order: init, then the host and the
        // signal address (both from the app's server setting), then start.
        weakTalk2?.get()?.let {
            GsLiveManager.getInstance().init(it.application, Variables.serverUrl)
            GsLiveManager.getInstance().initConfig(Variables.serverHost)
            GsLiveManager.getInstance().setSignalUrl(Variables.serverHost.replaceFirst("http", "ws") + "/signal")
            GsLiveManager.getInstance().start(it, params)
        }
    }

    /**
     * Each call returns a new listener; only kick-out and warning do anything.
     */
    private fun livingCallback() = object : RoomListener {
            override fun onEnterRoom() {}
            override fun onKickOut(res: Int) {
                // Only result code 1 triggers refreshTokenCallback with fixed arguments; other
                // codes are ignored.
                if (1 == res) {//be kick out
                    PassportAPI.getInstance().refreshTokenCallback("0x2000", "")
                }
            }

            override fun onWarning(code: Int) {
                GSLog.d(TAG, "onWarning()--->$code")
            }

            override fun onError(code: Int, errMsg: String) {
            }
            override fun onClassBegin() {
            }

            override fun onClassDismiss() {
            }
        }

    /**
     * A null or empty id falls back to the logged-in student's id, or "" without student info; any
     * other id is returned unchanged.
     */
    private fun getStudentId(id: String?): String {
        return if (TextUtils.isEmpty(id)) {
            Variables.gsStudentInfo?.studentId ?: ""
        } else if (id == null) {
            "0"
        } else {
            id
        }
    }

    private fun checkIsEmpty(className: String?): String {
        // Null or empty text becomes a fixed default course name; used for both lesson and class
        // names.
        return if (!TextUtils.isEmpty(className) && className != null) className else "高思在线课"

    }

    private fun getStudentName(name: String?): String {
        // Null or empty falls back to the student's phone, or "" when there is no student info.
        return if (TextUtils.isEmpty(name)) {
            Variables.gsStudentInfo?.phone ?: ""
        } else if (name == null) {
            Variables.gsStudentInfo?.phone ?: ""
        } else {
            name
        }
    }

    /**
     * Null or empty gives 24. Other text is parsed as an int, so "7" gives 7, and non-numeric text
     * throws NumberFormatException.
     */
    private fun getInstitutionId(id: String?): Int {
        return if (!TextUtils.isEmpty(id)) {
            if (id == null) 0 else Integer.parseInt(id)
        } else 24
    }

    private fun getCoins(count: String?): Int {
        // Parses as a float and truncates toward zero, so "12.9" gives 12 and "-1.5" gives -1;
        // null or empty gives 0.
        return if (!TextUtils.isEmpty(count) && count != null) {
            java.lang.Float.parseFloat(count).toInt()
        } else 0
    }

    /**
     * Resolves the string resource against the current activity; nothing is shown when there is
     * none.
     */
    fun showToast(resId: Int) {
        val weakTalk = BaseSdkConfig.currentMActivity
        if (weakTalk?.get() != null) {
            ToastUtil.show(weakTalk.get(), weakTalk.get()!!.getString(resId))
        }
    }

    fun showToast(message: String?) {
        val weakTalk = BaseSdkConfig.currentMActivity
        if (weakTalk?.get() != null) {
            ToastUtil.show(weakTalk.get(), message)
        }
    }

    @Throws(JSONException::class)
    override fun jumpPictureBook(classId: String?, lessonId: String?) {
        val mActivity = BaseSdkConfig.currentMActivity
        if (mActivity?.get() != null) {
            val builder = JumpDoEnPicBookBuilder().setClassId(classId).setLessonId(lessonId)
            // Unlike the other jumps, this one uses HomeworkOptions.getInstance() and does not
            // call TokenHelper.initAiXueXiUserInfo first.
            HomeworkOptions.getInstance().with(mActivity.get()).start(builder)
        }
    }

    companion object {
        /**
         * Log tag used by every GSLog call in this class.
         */
        const val TAG = "AiXueXiServiceImpl"
    }
}
