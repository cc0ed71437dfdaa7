package com.soldador.specialcourse

/**
 * 专项课接口
 */
object SpecialCourseApi {
    /**
     * 获取专项课（视频、互动题、上次观看位置）
     */
    var getHomework = "https://api.studentapp.example/xsd/studentapi/proseminar/homework"
    /**
     * 提交互动题答案，答对得金币
     */
    var answer = "https://api.studentapp.example/xsd/studentapi/proseminar/answer"
    /**
     * 上报观看进度，返回学习报告
     */
    var endToWatch = "https://api.studentapp.example/xsd/studentapi/proseminar/endToWatch"
}
