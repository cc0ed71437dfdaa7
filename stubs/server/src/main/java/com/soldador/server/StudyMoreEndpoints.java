/*
 * More of the study module's endpoints (gifted lessons, materials, photo homework, campuses,
 * progress of lesson videos, per-lesson reports) over the stand-in's Shop. A gifted class's
 * lessons are videos of VIDEO_SECONDS each, counted as learnt once RULE percent is watched. Ids in
 * the comments are those of the shared docs' api.md; the paths of the X ids are this build's.
 */
package com.soldador.server;

import com.soldador.server.StandInServer.ApiError;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class StudyMoreEndpoints {

    private StudyMoreEndpoints() {
    }

    static final int VIDEO_SECONDS = 600;
    static final int RULE = 30;

    static void register(StandInServer server) {
        Store store = server.store();
        Shop shop = store.shop;

        // S87: the handouts of a lesson of a class, of one type: a PDF each (files/handout/...)
        server.on("api/Class/Handouts", call -> {
            Shop.Klass k = shop.klass(call.required("classCode"));
            int no = Integer.parseInt(call.required("lessonNo"));
            int type = Integer.parseInt(call.required("type"));
            if (k == null || no < 1 || no > k.lessonCount || type < 1 || type > 3) throw new ApiError(1, "未找到该讲次");
            StudyEndpoints.Lesson l = StudyEndpoints.lessonsOf(k).get(no - 1);
            Map<String, Object> h = new LinkedHashMap<>();
            h.put("title", "第" + no + "讲" + HANDOUT_KINDS[type]);
            h.put("url", call.base() + "files/handout/" + k.code + "-" + no + "-" + type + ".pdf");
            h.put("type", 1);
            h.put("publishedOn", l.begin.toLocalDate().minusDays(1).toString());
            h.put("isDownloadable", type == 1);
            return List.of(h);
        });

        // X20: the materials of an ended lesson of a class the student studies, by type: 5 the
        // handout (a PDF), 10 the lesson's video, 8 supplements (none here)
        server.on("api/V4/Study/LearnData", call -> {
            Store.Student s = MainEndpoints.studentOf(store, call.required("studentCode"));
            Shop.Klass k = shop.klass(call.required("classCode"));
            int no = Integer.parseInt(call.required("lessonNo"));
            if (k == null || !shop.enrolled(s.code).contains(k.code) || no < 1 || no > k.lessonCount) throw new ApiError(1, "未找到该讲次");
            if (!StudyEndpoints.lessonsOf(k).get(no - 1).ended()) return List.of();
            Map<String, Object> m = new LinkedHashMap<>();
            switch (call.required("type")) {
                case "5":
                    m.put("name", "第" + no + "讲讲义.pdf");
                    m.put("linkUrl", call.base() + "files/handout/" + k.code + "-" + no + "-1.pdf");
                    m.put("newFileType", "1");
                    break;
                case "10":
                    m.put("name", "第" + no + "讲视频");
                    m.put("linkUrl", call.base() + "video/" + k.code + "-" + no + ".mp4");
                    m.put("newFileType", "4");
                    break;
                default:
                    return List.of();
            }
            m.put("fileType", m.get("newFileType"));
            m.put("platformType", 2);
            m.put("isValid", true);
            m.put("isCanDownLoad", true);
            return List.of(m);
        });

        // X23: the lessons of a gifted class (classId: its code)
        server.on("api/V4/Study/FreeLessons", call -> {
            Store.Student s = MainEndpoints.studentOf(store, call.required("studentCode"));
            Shop.Klass k = giftedClass(shop, s, call.required("classId"));
            List<Map<String, Object>> list = new ArrayList<>();
            for (StudyEndpoints.Lesson l : StudyEndpoints.lessonsOf(k)) {
                list.add(Map.of("id", StudyEndpoints.classId(shop, k) * 100 + l.no, "lessonNo", l.no, "name", l.name(), "itemType", 2));
            }
            return list;
        });

        // X24: a gifted lesson's video and how far the student watched it
        server.on("api/V4/Study/FreeLessonDetail", call -> {
            Store.Student s = MainEndpoints.studentOf(store, call.required("studentCode"));
            int id = Integer.parseInt(call.required("lessonId"));
            Shop.Klass k = id / 100 >= 1 && id / 100 <= shop.classes.size() ? shop.classes.get(id / 100 - 1) : null;
            if (k == null || !shop.gifted(s.code).contains(k) || id % 100 < 1 || id % 100 > k.lessonCount) throw new ApiError(1, "未找到该讲次");
            int watched = shop.watched.getOrDefault(s.code + "/" + id, 0);
            boolean learnt = watched * 100 >= VIDEO_SECONDS * RULE;
            Map<String, Object> d = new LinkedHashMap<>();
            d.put("id", id);
            d.put("classId", k.code);
            d.put("lessonNo", id % 100);
            d.put("lessonTypeName", "视频课");
            d.put("status", learnt ? 2 : 1);
            d.put("statusName", learnt ? "已学完" : "去学习");
            d.put("fileName", k.subjectName + "第" + id % 100 + "课");
            d.put("filePath", call.base() + "video/" + k.code + "-" + id % 100 + ".mp4");
            d.put("rule", RULE);
            d.put("lastDuration", watched);
            d.put("isEnd", learnt);
            return d;
        });
    }

    /** What a handout of each type is called (S87: 1 course handout, 2 escort material, 3 supplement). */
    static final String[] HANDOUT_KINDS = {"", "讲义", "陪护资料", "课堂补充"};

    /**
     * A handout file the stand-in serves: files/handout/CLASS-LESSON-TYPE.pdf, a one-page PDF naming
     * the class and lesson; null for a class or lesson that does not exist.
     */
    static byte[] file(Shop shop, String path) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("files/handout/(.+)-(\\d+)-([123])\\.pdf").matcher(path);
        if (!m.matches()) return null;
        Shop.Klass k = shop.klass(m.group(1));
        int no = Integer.parseInt(m.group(2));
        if (k == null || no < 1 || no > k.lessonCount) return null;
        return pdf(k.code + " lesson " + no + " handout " + m.group(3));
    }

    /** A minimal one-page PDF (US letter width, 200pt high) showing one line of ASCII text. */
    static byte[] pdf(String text) {
        String content = "BT /F1 18 Tf 40 100 Td (" + text + ") Tj ET";
        String[] objects = {
                "<< /Type /Catalog /Pages 2 0 R >>",
                "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 612 200] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
                "<< /Length " + content.length() + " >>\nstream\n" + content + "\nendstream",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"};
        StringBuilder out = new StringBuilder("%PDF-1.4\n");
        StringBuilder xref = new StringBuilder("xref\n0 " + (objects.length + 1) + "\n0000000000 65535 f \n");
        for (int i = 0; i < objects.length; i++) {
            xref.append(String.format("%010d 00000 n \n", out.length()));
            out.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int start = out.length();
        out.append(xref).append("trailer\n<< /Size ").append(objects.length + 1).append(" /Root 1 0 R >>\nstartxref\n").append(start).append("\n%%EOF\n");
        return out.toString().getBytes(java.nio.charset.StandardCharsets.ISO_8859_1);
    }

    private static Shop.Klass giftedClass(Shop shop, Store.Student s, String code) throws ApiError {
        Shop.Klass k = shop.klass(code);
        if (k == null || !shop.gifted(s.code).contains(k)) throw new ApiError(1, "未找到该班级");
        return k;
    }
}
