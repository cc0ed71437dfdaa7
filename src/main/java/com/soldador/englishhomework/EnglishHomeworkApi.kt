/*
 * Holds the full addresses of the oral English homework endpoints: fetching the paper, updating
 * window status, submitting one or all answers, reading results and scoring status, listing
 * lessons, and querying word checks. The SDK config hands the list below to the SDK layer through
 * getApis.
 */
package com.soldador.englishhomework

/**
 * 常用的接口
 */
object EnglishHomeworkApi {
    /**
     * 获取英语作业详情
     */
    var getEnglishHomework = "https://openapi.aixuexi.com/xsd/studentapi/oralhomework/paper"

    /**
     * 用户更新作业状态
     */
    var updateWindowStatus = "https://openapi.aixuexi.com/xsd/studentapi/oralhomework/updateWindowStatus"

    /**
     * 提交单个作答
     */
    var submitEnglishStudentHomewrok = "https://openapi.aixuexi.com/xsd/studentapi/oralhomework/submit/one"

    /**
     * 提交所有作答
     */
    var submitAllEnglishHomeWork = "https://openapi.aixuexi.com/xsd/studentapi/oralhomework/submit/all"

    /**
     * 获取英语作业结果
     */
    var resultEnglishHomework = "https://openapi.aixuexi.com/xsd/studentapi/oralhomework/result"

    /**
     * 获取英语作业评分状态
     */
    var getEnglishHomeworkStatus = "https://openapi.aixuexi.com/xsd/studentapi/oralhomework/score"

    /**
     * 获取学生的英语课程
     */
    var homeworkLesson = "https://openapi.aixuexi.com/xsd/studentapi/oralhomework/lesson"

    /**
     * 查询学生英语作业是否已经查单词beidan
     */
    var zaDanEnglishHomeworkScore = "https://openapi.aixuexi.com/xsd/studentapi/oralhomework/zaDanEnglishHomeworkScore"

    /**
     * This list is built once, when the object is first initialised, so it keeps the strings as
     * they were then. Reassigning one of the vars above later leaves this list unchanged.
     */
    val arrayList: List<String> = arrayListOf<String>(getEnglishHomework,updateWindowStatus,submitAllEnglishHomeWork
    ,submitEnglishStudentHomewrok,
        resultEnglishHomework,
            getEnglishHomeworkStatus,
        homeworkLesson,
        zaDanEnglishHomeworkScore)
}
