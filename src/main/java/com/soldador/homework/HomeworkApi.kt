/*
 * Collects the server endpoint addresses for homework, scoring, leaderboard, wrong-question book,
 * learning reports and lesson feedback as reassignable string properties on one singleton object.
 * When the object is first used, its init block snapshots 32 of these addresses into a private
 * list, which is exposed read-only through arrayList. The three endpoints built from
 * GSAPI.BASE_URL (the two ai homework ones and course activation) are never put in that list.
 * Because the snapshot is taken once, later assignments to any of the vars change the property but
 * not the list.
 */
package com.soldador.homework

import com.gstudentlib.GSAPI

/**
 * Homework
 */
object HomeworkApi {
    /**
     * 获取课程作业信息
     */
    var getLessonHomeWork = "https://api.studentapp.example/xsd/studentapi/homework/paper"
    /**
     * 获取课程Token
     */
    var getToken = "https://api.studentapp.example/xsd/studentapi/homework/getToken"
    /**
     * 提交单题作业
     */
    var singleHomeWorkSubmit = "https://api.studentapp.example/xsd/studentapi/homework/submit/singleTopicSubmit"
    /**
     * 提交全部作业
     */
    var AllHomeWorkSubmit = "https://api.studentapp.example/xsd/studentapi/homework/submit/submitStudentHomewrokAll"
    /**
     * 全部作业解析
     */
    var analysisAll = "https://api.studentapp.example/xsd/studentapi/homework/analysisAll"
    /**
     * 提交自改结果
     */
    var correctionSubmitPK = "https://api.studentapp.example/xsd/studentapi/homework/correctionSubmitPKJson"
    /**
     * 作业批改
     */
    var homeworkCorrection = "https://api.studentapp.example/xsd/studentapi/homework/correction"
    /**
     * 类题解析
     */
    var similarAnalysis = "https://api.studentapp.example/xsd/studentapi/homework/similarAnalysis"
    /**
     * 加入错题本
     */
    var addWrongBook = "https://api.studentapp.example/xsd/studentapi/question/errorQuestions/insert"
    /**
     * 批改下自我评分
     */
    var getSelfRating = "https://api.studentapp.example/xsd/studentapi/decision/myselfCorrectHomework"

    /**
     * 单作业自我评分
     */
    var getSingleSelfRating = "https://api.studentapp.example/xsd/studentapi/homework/analysis"

    /**
     * 互评提交
     */
    var submitCheckHomework = "https://api.studentapp.example/xsd/studentapi/studentCheck/SubmitCheckHomework"

    /**
     * Unlike its neighbours under homework or studentCheck, this address uses the owner path
     * segment, yet it is still one of the entries copied into arrayList.
     */
    var submitSingleCheckHomework = "https://api.studentapp.example/xsd/studentapi/owner/behaviorPK"

    /**
     * This is the first of the homeworkScoreboard endpoints; rankList, likeList, like and
     * likeListFaceU share that path segment and are all included in arrayList.
     */
    var scoreboardShow = "https://api.studentapp.example/xsd/studentapi/homeworkScoreboard/show"
    //课程作业列表
    var homeworkLesson = "https://api.studentapp.example/xsd/studentapi/homework/getLesson"
    //获取作业状态
    var homeworkStatus = "https://api.studentapp.example/xsd/studentapi/homework/getStatus"
    //提交作业结果
    var homeworkResultPK = "https://api.studentapp.example/xsd/studentapi/homework/resultPK"
    // 显示分数
    var zaDanScore = "https://api.studentapp.example/xsd/studentapi/homework/zaDanScore"
    // 显示作业排名
    var rankList = "https://api.studentapp.example/xsd/studentapi/homeworkScoreboard/list"
    // 获取作业台赞列表
    var likeList = "https://api.studentapp.example/xsd/studentapi/homeworkScoreboard/likeList"
    // 点赞
    var like = "https://api.studentapp.example/xsd/studentapi/homeworkScoreboard/like"
    // 点赞(人脸)
    var likeListFaceU = "https://api.studentapp.example/xsd/studentapi/homeworkScoreboard/faceu"
    // 错题本 获取科目
    var errorQuestionsSubjectList = "https://api.studentapp.example/xsd/studentapi/wrongbook/errorQuestions/subjectList"
    // 错题本 获取课程列表
    var errorQuestionsClassList = "https://api.studentapp.example/xsd/studentapi/wrongbook/errorQuestions/classList"
    // 错题本 获取错题列表
    var errorQuestionsList = "https://api.studentapp.example/xsd/studentapi/wrongbook/errorQuestions/list"
    // 错题本 删除错题
    var errorQuestionsDel = "https://api.studentapp.example/xsd/studentapi/wrongbook/errorQuestions/student/del"
    // 获取作业状态和荣誉
    var reportStatusAndHonorManifestation = "https://api.studentapp.example/xsd/studentapi/learningInformation/reportStatusAndHonorManifestation"
    // 获取某个具体效果 学情报告
    var specificPerformanceReport = "https://api.studentapp.example/xsd/studentapi/learningInformation/specificPerformanceReport"
    // 双师老师报告
    var reportDoubleTeacher = "https://api.studentapp.example/xsd/studentapi/report/double/teacher"

    /**
     * 获取反馈菜单
     */
    var getFeedBackMenu = "https://api.studentapp.example/xsd/studentapi/feedback/menu"
    /**
     * 获取反馈课信息
     */
    var feedbackLessonInfo = "https://api.studentapp.example/xsd/studentapi/homework/feedback/lessonInfo"
    /**
     * 提交反馈课信息
     */
    var feedbackSubmit = "https://api.studentapp.example/xsd/studentapi/homework/feedback/submit"

    /**
     * ai反馈题列表
     */
    var aiHomeworkFeedback=GSAPI.BASE_URL+"aiHomework/feedbackList"

    /**
     * ai作业答案申请纠错
     */
    var aiHomeworkAnswerCorrection =GSAPI.BASE_URL+"aiHomework/homeworkAnswerCorrection"

    /**
     * 激活课程
     */
    var courseActivation = GSAPI.BASE_URL + "lessoninfo/course/activation"

    /**
     * Backing store for arrayList; it is filled only by the init block below and nothing else in
     * this object adds to or removes from it. arrayList returns this same instance typed as List,
     * so callers see it without a copy being made.
     */
    private val mutableArrayList = mutableListOf<String>()

    /**
     * 作业相关接口地址（不含ai作业与课程激活）
     */
    val arrayList: List<String>
        get() = mutableArrayList

    /**
     * Kotlin runs property initializers and init blocks in textual order, so every address
     * declared above, and mutableArrayList itself, already holds its value here. The block runs
     * once, when the object is first accessed, and stores the strings the vars hold at that
     * moment. For example, if getToken is reassigned afterwards, arrayList still holds the earlier
     * getToken address at index 1.
     */
    init {
        mutableArrayList.add(getLessonHomeWork)
        mutableArrayList.add(getToken)
        mutableArrayList.add(singleHomeWorkSubmit)
        mutableArrayList.add(AllHomeWorkSubmit)
        mutableArrayList.add(analysisAll)
        mutableArrayList.add(correctionSubmitPK)
        mutableArrayList.add(homeworkCorrection)
        // This address sits under question/errorQuestions rather than the wrongbook/errorQuestions
        // prefix used by the four wrong-book entries added further down; both forms end up in the
        // list.
        mutableArrayList.add(addWrongBook)
        mutableArrayList.add(getSelfRating)
        mutableArrayList.add(getSingleSelfRating)
        mutableArrayList.add(submitCheckHomework)
        mutableArrayList.add(submitSingleCheckHomework)
        mutableArrayList.add(scoreboardShow)
        mutableArrayList.add(homeworkLesson)
        mutableArrayList.add(homeworkStatus)
        mutableArrayList.add(homeworkResultPK)
        mutableArrayList.add(zaDanScore)
        mutableArrayList.add(rankList)
        mutableArrayList.add(likeList)
        mutableArrayList.add(like)
        mutableArrayList.add(likeListFaceU)
        mutableArrayList.add(errorQuestionsSubjectList)
        mutableArrayList.add(errorQuestionsClassList)
        mutableArrayList.add(errorQuestionsList)
        mutableArrayList.add(errorQuestionsDel)
        mutableArrayList.add(reportStatusAndHonorManifestation)
        mutableArrayList.add(specificPerformanceReport)
        mutableArrayList.add(reportDoubleTeacher)
        // The three feedback endpoints are included as well, although the ai feedback list
        // endpoint declared next to them is not.
        mutableArrayList.add(getFeedBackMenu)
        mutableArrayList.add(feedbackLessonInfo)
        mutableArrayList.add(feedbackSubmit)
        // similarAnalysis is declared between homeworkCorrection and addWrongBook, but it is
        // appended here last, so it ends up at index 31, the final position in the list.
        mutableArrayList.add(similarAnalysis)
    }
}
