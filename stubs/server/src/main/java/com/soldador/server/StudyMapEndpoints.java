/*
 * The last of the study module's endpoints: the preview player's progress (X31), the lesson report
 * of the newer report page (R02) over the stand-in's Shop, and the campuses (S88) it keeps. Ids in the
 * comments are those of the shared docs' api.md; the paths of the X ids are this build's.
 */
package com.soldador.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.soldador.server.StandInServer.ApiError;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class StudyMapEndpoints {

    private StudyMapEndpoints() {
    }

    static void register(StandInServer server) {
        Store store = server.store();
        Shop shop = store.shop;

        // X31: where a gifted lesson's video was left (seconds), read back by FreeLessonDetail
        server.on("api/V4/Study/SaveFreeLesson", call -> {
            Store.Student s = MainEndpoints.studentOf(store, call.required("studentCode"));
            int duration = Integer.parseInt(call.required("duration"));
            if (duration < 0 || duration > StudyMoreEndpoints.VIDEO_SECONDS) throw new ApiError(1, "观看时长有误");
            shop.watched.put(s.code + "/" + call.required("lessonId"), duration);
            return true;
        });

        // X31: where each video of a lesson's preview was left, by video id
        server.on("api/V4/Study/SubmitVideoTasks", call -> {
            Store.Student s = MainEndpoints.studentOf(store, call.required("studentCode"));
            JSONArray tasks = call.json.getJSONArray("taskInfos");
            for (int i = 0; tasks != null && i < tasks.size(); i++) {
                JSONObject t = tasks.getJSONObject(i);
                shop.watched.put(s.code + "/" + t.getIntValue("taskDetailId"), t.getIntValue("lastDuration"));
            }
            return true;
        });

        // R02: a page of the reports of a class's ended lessons. The stand-in records no presence in
        // the live room, so each lesson shows the student not signed in, with no time, coins or trophies.
        server.on("api/V4/Study/LessonReports", call -> {
            Store.Student s = MainEndpoints.studentOf(store, call.required("studentCode"));
            String code = call.required("classCode");
            if (!shop.enrolled(s.code).contains(code)) throw new ApiError(1, "未找到该班级");
            List<StudyEndpoints.Lesson> ended = new ArrayList<>();
            for (StudyEndpoints.Lesson l : StudyEndpoints.lessonsOf(shop.klass(code))) if (l.ended()) ended.add(l);
            return MainEndpoints.page(call, ended, 10, l -> {
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("lessonNo", l.no);
                item.put("lecturesName", l.name());
                item.put("attendanceStatus", 0);
                item.put("attendanceStatusName", "未签到");
                return item;
            });
        });

        // S88: the campuses, by district
        server.on("api/Area/Areas", call -> {
            Map<String, List<Map<String, Object>>> byDistrict = new LinkedHashMap<>();
            for (String[] c : CAMPUSES) {
                Map<String, Object> area = new LinkedHashMap<>();
                area.put("code", c[1]);
                area.put("name", c[2]);
                area.put("address", c[3]);
                area.put("tel", c[4]);
                area.put("location", Map.of("lat", c[5], "lng", c[6]));
                byDistrict.computeIfAbsent(c[0], d -> new ArrayList<>()).add(area);
            }
            List<Map<String, Object>> districts = new ArrayList<>();
            byDistrict.forEach((d, areas) -> districts.add(Map.of("regionalism", d, "areas", areas)));
            return districts;
        });
    }

    /** The campuses: district, code, name, address, phone, latitude, longitude. */
    static final String[][] CAMPUSES = {
            {"朝阳区", "A01", "望京校区", "朝阳区望京街1号", "010-60000001", "40.0", "116.47"},
            {"朝阳区", "A02", "国贸校区", "朝阳区建国路2号", "010-60000002", "39.91", "116.46"},
            {"海淀区", "A03", "中关村校区", "海淀区中关村大街3号", "010-60000003", "39.98", "116.31"}};
}
