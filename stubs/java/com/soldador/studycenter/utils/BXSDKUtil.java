/*
 * Stand-in for the maker's study-centre (TOL) SDK com.soldador.studycenter (not served): BXSDKUtil,
 * which opens the SDK's study report and AI live room. Those pages do not exist here; each call is
 * recorded in CALLS with its arguments.
 */
package com.soldador.studycenter.utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BXSDKUtil {
    public static final List<String> CALLS = Collections.synchronizedList(new ArrayList<>());

    /** 学习报告 */
    public static void jumpStudyReport(String courseId, String diyLessonId) {
        CALLS.add("jumpStudyReport:" + courseId + "/" + diyLessonId);
    }

    /** AI 直播间，isBackPlay 为回放 */
    public static void jumpAILiveRoom(boolean isBackPlay, String courseId, String diyLessonId,
                                      String lectureId, int subjectId, String lecturePackageId) {
        CALLS.add("jumpAILiveRoom:" + isBackPlay + "/" + courseId + "/" + diyLessonId + "/" + lectureId
                + "/" + subjectId + "/" + lecturePackageId);
    }
}
