/*
 * Serializable homework data: lesson and class ids, the resume position, video details, the study
 * report and the interactive questions, each defaulting to zero, empty or a new object.
 */
package com.soldador.specialcourse.bean

import java.io.Serializable

/**
 *  获取作业的返回数据， h5页面
 *
 */
class GetHomeworkResp: Serializable {
    var actionType: Int = 0             //行为:1-继续学习；2-复习(学习报告页回看时使用)；3-学习报告页
    var classId: Int = 0                   //学生课程课次的唯一标识
    var lastTimeWatchDuration: Int = 0    //上次播放的位置
    var lessonId: Int = 0                  //课次id
    var sourceStatus: Int = 0              //课程在下单时（学生老师共用）直播课=1，录播课=2，回放课=1或2 ==》 0：旧数据，无录播  1：录播  2：选择了录播并且完成了录播
    var videoUrl: String = ""            //课次视频地址
    var videoName: String = ""           //课次视频名称
    var specialClassReport: SpecialClassReportEntity = SpecialClassReportEntity()   //学习报告视频数据
    var version: String = ""             //课程版本号
    var questionList:List<QuestionListBean> = ArrayList()
    /**
     * Unlike the other fields this one is nullable, so readers must handle null besides the
     * default "0".
     */
    var useNewVersion: String? = "0"
}
