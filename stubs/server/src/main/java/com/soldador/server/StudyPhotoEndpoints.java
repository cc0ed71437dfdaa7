/*
 * The backend stand-in's endpoints of a lesson's photo homework and a class's escort materials (ids
 * X25-X27 of the shared docs' api.md). Each lesson of a class the student studies has a photo
 * homework (exercise "E" + class + "-" + lesson), open once the lesson has ended, due a week later;
 * its answer photos go to the stand-in's file store (FileEndpoints) under the business key the
 * detail names, and a submission of keys found there is kept: status 2 to submit, 3 correcting.
 */
package com.soldador.server;

import com.alibaba.fastjson.JSONArray;
import com.soldador.server.StandInServer.ApiError;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class StudyPhotoEndpoints {

    private StudyPhotoEndpoints() {
    }

    /** The answers submitted, by student code + "/" + exercise id (the files' keys). */
    private static final Map<Store, Map<String, List<String>>> SUBMITTED = new WeakHashMap<>();

    private static synchronized Map<String, List<String>> submitted(Store store) {
        return SUBMITTED.computeIfAbsent(store, s -> new ConcurrentHashMap<>());
    }

    /** X15's photo-homework task of a lesson (taskType 5) with its exercise and its status. */
    static Map<String, Object> task(Store store, Store.Student s, StudyEndpoints.Lesson l) {
        String exerciseId = "E" + l.klass.code + "-" + l.no;
        Map<String, Object> t = new LinkedHashMap<>();
        t.put("taskId", l.klass.code + "-" + l.no + "-5");
        t.put("taskName", "拍照作业");
        t.put("taskType", 5);
        t.put("operationalStatus", l.ended() ? 10 : 0);
        t.put("exerciseId", exerciseId);
        t.put("exerciseResultStatus", submitted(store).containsKey(s.code + "/" + exerciseId) ? "3" : "2");
        return t;
    }

    /** X14: a class has escort materials once one of its lessons has ended. */
    static boolean hasEscort(Shop.Klass k) {
        return StudyEndpoints.lessonsOf(k).get(0).ended();
    }

    static void register(StandInServer server) {
        Store store = server.store();
        Shop shop = store.shop;

        // X26: the photo homework of a lesson: the exercise, its status, the cloud disk for the
        // photos and the photos submitted
        server.on("api/V4/Study/HomeworkDetail", call -> {
            Store.Student s = MainEndpoints.studentOf(store, call.required("studentCode"));
            StudyEndpoints.Lesson l = lessonOf(shop, s, call.required("exerciseId"));
            String key = s.code + "/" + call.required("exerciseId");
            List<String> answers = submitted(store).get(key);
            Map<String, Object> exercise = new LinkedHashMap<>();
            exercise.put("content", "第" + l.no + "讲 " + l.name() + "：完成讲义上的练习，拍照上传");
            exercise.put("latest", l.end.toLocalDate().plusDays(7).toString());
            List<Map<String, Object>> resources = new ArrayList<>();
            if (answers != null) for (String a : answers) resources.add(Map.of("resource", call.base() + "files/" + a));
            Map<String, Object> detail = new LinkedHashMap<>();
            detail.put("exercise", exercise);
            detail.put("exerciseResultStatus", answers == null ? "2" : "3");
            detail.put("exerciseResourceDomain", resources);
            Map<String, Object> upload = new LinkedHashMap<>();
            upload.put("url", call.base() + "files/upload");
            upload.put("businessKey", "homework/" + key);
            upload.put("authorization", Integer.toHexString(key.hashCode()));
            return Map.of("homeworkDetail", detail, "upload", upload);
        });

        // X27: the photos of a homework handed in, by the keys they were uploaded under
        server.on("api/V4/Study/SubmitHomework", call -> {
            Store.Student s = MainEndpoints.studentOf(store, call.required("BxStudentCode"));
            lessonOf(shop, s, call.required("ExerciseId"));
            String key = s.code + "/" + call.required("ExerciseId");
            JSONArray list = call.json.getJSONArray("ResourceList");
            if (list == null || list.isEmpty()) throw new ApiError(1, "请上传作业图片");
            List<String> keys = new ArrayList<>();
            for (Object o : list) {
                String k = String.valueOf(o);
                if (!k.startsWith("homework/" + key + "/") || !FileEndpoints.files(store).containsKey(k)) throw new ApiError(1, "图片未上传");
                keys.add(k);
            }
            if (submitted(store).containsKey(key)) throw new ApiError(1, "作业已提交");
            submitted(store).put(key, keys);
            return true;
        });

        // X25: the escort materials of a class the student studies: each ended lesson's escort
        // handout (a PDF) and, when asked for, its video
        server.on("api/V4/Study/EscortMaterials", call -> {
            Store.Student s = MainEndpoints.studentOf(store, call.required("studentCode"));
            Shop.Klass k = shop.klass(call.required("classCode"));
            if (k == null || !shop.enrolled(s.code).contains(k.code)) throw new ApiError(1, "未找到该班级");
            boolean videos = Boolean.parseBoolean(call.required("includeVideo"));
            List<Map<String, Object>> list = new ArrayList<>();
            for (StudyEndpoints.Lesson l : StudyEndpoints.lessonsOf(k)) {
                if (!l.ended()) continue;
                list.add(material("第" + l.no + "讲陪护资料.pdf", call.base() + "files/handout/" + k.code + "-" + l.no + "-2.pdf", "1"));
                if (videos) list.add(material("第" + l.no + "讲视频", call.base() + "video/" + k.code + "-" + l.no + ".mp4", "4"));
            }
            return list;
        });
    }

    private static Map<String, Object> material(String name, String url, String type) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("name", name);
        m.put("linkUrl", url);
        m.put("fileType", type);
        m.put("isValid", true);
        m.put("isCanDownLoad", true);
        return m;
    }

    /** The lesson of an exercise of a class the student studies; open once it has ended. */
    private static StudyEndpoints.Lesson lessonOf(Shop shop, Store.Student s, String exerciseId) throws ApiError {
        Matcher m = Pattern.compile("E(.+)-(\\d+)").matcher(exerciseId);
        Shop.Klass k = m.matches() ? shop.klass(m.group(1)) : null;
        if (k == null || !shop.enrolled(s.code).contains(k.code)) throw new ApiError(1, "未找到该作业");
        int no = Integer.parseInt(m.group(2));
        if (no < 1 || no > k.lessonCount) throw new ApiError(1, "未找到该作业");
        StudyEndpoints.Lesson l = StudyEndpoints.lessonsOf(k).get(no - 1);
        if (!l.ended()) throw new ApiError(1, "暂未开放，课后开放");
        return l;
    }
}
