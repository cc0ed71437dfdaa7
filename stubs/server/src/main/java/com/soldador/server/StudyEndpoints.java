/*
 * The backend stand-in's endpoints of the study module (schedule, a class's lessons and their
 * tasks, the live arguments, the teacher's QR code), over the stand-in's Shop. The lessons of a
 * class the student is enrolled in come from the class itself: lessonCount lessons at its
 * classTime ("每周六 09:00-11:00" weekly, "每天 14:00-16:00" daily), a long-term class (termType 0)
 * with five lessons ended, a short-term one with two, whatever the day and hour, and the rest to
 * come. Ids in the comments are those of the shared docs' api.md.
 * Semesters are the app's codes ("1" autumn, "2" winter), wayOfTeaching "3" online.
 */
package com.soldador.server;

import com.soldador.server.StandInServer.ApiError;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.TemporalAdjusters;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class StudyEndpoints {

    private StudyEndpoints() {
    }

    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd");
    private static final DateTimeFormatter MINUTE = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");
    private static final String WEEKDAYS = "一二三四五六日";

    /** One lesson of a class. */
    static final class Lesson {
        final Shop.Klass klass;
        final int no;
        final LocalDateTime begin;
        final LocalDateTime end;

        Lesson(Shop.Klass klass, int no, LocalDateTime begin, LocalDateTime end) {
            this.klass = klass;
            this.no = no;
            this.begin = begin;
            this.end = end;
        }

        boolean begun() {
            return !begin.isAfter(LocalDateTime.now());
        }

        boolean ended() {
            return end.isBefore(LocalDateTime.now());
        }

        String name() {
            return klass.subjectName + "第" + no + "课";
        }
    }

    /** The lessons of a class, from its classTime, lessonCount and termType. */
    static List<Lesson> lessonsOf(Shop.Klass k) {
        Matcher time = Pattern.compile("(\\d{2}:\\d{2})-(\\d{2}:\\d{2})").matcher(k.classTime);
        boolean timed = time.find();
        LocalTime from = timed ? LocalTime.parse(time.group(1)) : LocalTime.of(9, 0);
        LocalTime to = timed ? LocalTime.parse(time.group(2)) : from.plusHours(2);
        Matcher weekly = Pattern.compile("每周(.)").matcher(k.classTime);
        // the last day whose lesson time is over, so that as many lessons have ended at any hour of any day
        LocalDate lastEnded = LocalDateTime.now().minusNanos(to.toNanoOfDay()).toLocalDate();
        LocalDate first;
        int stepDays;
        if (weekly.find()) {
            DayOfWeek day = DayOfWeek.of(WEEKDAYS.indexOf(weekly.group(1)) + 1);
            first = lastEnded.with(TemporalAdjusters.previousOrSame(day)).minusWeeks(k.termType == 0 ? 4 : 1);
            stepDays = 7;
        } else {
            first = lastEnded.minusDays(1);
            stepDays = 1;
        }
        List<Lesson> list = new ArrayList<>();
        for (int no = 1; no <= k.lessonCount; no++) {
            LocalDate day = first.plusDays((long) (no - 1) * stepDays);
            list.add(new Lesson(k, no, day.atTime(from), day.atTime(to)));
        }
        return list;
    }

    static void register(StandInServer server) {
        Store store = server.store();
        Shop shop = store.shop;

        // X30: the days of a month on which the student's classes have lessons (yyyy-MM-dd)
        server.on("api/V4/Study/ClassTimeTable", call -> {
            Store.Student s = MainEndpoints.studentOf(store, call.required("studentCode"));
            int year = Integer.parseInt(call.required("year"));
            int month = Integer.parseInt(call.required("month"));
            List<String> days = new ArrayList<>();
            for (Lesson l : lessonsOf(shop, s)) {
                String day = l.begin.format(DAY);
                if (l.begin.getYear() == year && l.begin.getMonthValue() == month && !days.contains(day)) days.add(day);
            }
            days.sort(null);
            return days;
        });

        // X30: the lessons of a day (yyyy-MM-dd), in time order
        server.on("api/V4/Study/LessonsOfDay", call -> {
            Store.Student s = MainEndpoints.studentOf(store, call.required("studentCode"));
            LocalDate date = LocalDate.parse(call.required("date"), DAY);
            List<Lesson> lessons = new ArrayList<>();
            for (Lesson l : lessonsOf(shop, s)) if (l.begin.toLocalDate().equals(date)) lessons.add(l);
            lessons.sort((a, b) -> a.begin.compareTo(b.begin));
            List<Map<String, Object>> list = new ArrayList<>();
            for (Lesson l : lessons) {
                Map<String, Object> e = new LinkedHashMap<>();
                e.put("itemType", 1);
                e.put("classCode", l.klass.code);
                e.put("cardCode", cardCode(s, l.klass));
                e.put("className", l.klass.name);
                e.put("classTime", l.begin.toLocalTime() + "-" + l.end.toLocalTime());
                e.put("classRoom", "在线教室");
                e.put("lessonNo", l.no);
                e.put("lessonName", l.name());
                e.put("teacherName", l.klass.teacher);
                e.put("role", "主讲");
                e.put("coursePlatformType", "0");
                list.add(e);
            }
            return list;
        });

        // X13: the head of a class the student studies
        server.on("api/V4/Study/ClassDetail", call -> {
            Store.Student s = MainEndpoints.studentOf(store, call.required("studentCode"));
            Shop.Klass k = enrolledClass(shop, s, call.required("classCode"));
            int ended = 0;
            for (Lesson l : lessonsOf(k)) if (l.ended()) ended++;
            Map<String, Object> d = new LinkedHashMap<>();
            d.put("classCode", k.code);
            d.put("className", k.name);
            d.put("printTime", k.classTime);
            d.put("teacherNames", k.teacher);
            d.put("learnCount", ended);
            d.put("lessonAllCount", k.lessonCount);
            d.put("classStatus", 1);
            return d;
        });

        // X14: the lessons of a class: those to come and those ended (lessonNo: that one only)
        server.on("api/V4/Study/Lessons", call -> {
            Store.Student s = MainEndpoints.studentOf(store, call.required("studentCode"));
            Shop.Klass k = enrolledClass(shop, s, call.required("classCode"));
            String only = call.param("lessonNo");
            List<Map<String, Object>> willEnd = new ArrayList<>();
            List<Map<String, Object>> ended = new ArrayList<>();
            for (Lesson l : lessonsOf(k)) {
                if (only != null && !only.isEmpty() && !only.equals(String.valueOf(l.no))) continue;
                Map<String, Object> e = new LinkedHashMap<>();
                e.put("classCode", k.code);
                e.put("lessonNo", l.no);
                e.put("sortNumber", l.no);
                e.put("lessonName", l.name());
                e.put("printTime", l.begin.format(MINUTE) + "-" + l.end.toLocalTime());
                e.put("lessonBeginTime", l.begin.format(MINUTE));
                e.put("lessonEndTime", l.end.format(MINUTE));
                e.put("status", 1);
                (l.ended() ? ended : willEnd).add(e);
            }
            Map<String, Object> d = new LinkedHashMap<>();
            d.put("isHasEscort", StudyPhotoEndpoints.hasEscort(k));
            d.put("isCerificate", false);
            d.put("willEndList", willEnd);
            d.put("endList", ended);
            return d;
        });

        // X15: the tasks of a lesson: homework, English homework (English classes), the special
        // course of a long-term class, the pre-exercise (a video for an even lesson) and the photo
        // homework (StudyPhotoEndpoints); all but the pre-exercise open once the lesson has ended
        server.on("api/V4/Study/LessonTasks", call -> {
            Store.Student s = MainEndpoints.studentOf(store, call.required("studentCode"));
            Shop.Klass k = enrolledClass(shop, s, call.required("classCode"));
            Lesson l = lesson(k, call.required("lessonNo"));
            int open = l.ended() ? 10 : 0;
            List<Map<String, Object>> tasks = new ArrayList<>();
            tasks.add(task(l, 4, "课前预习", 10));
            tasks.add(task(l, 1, "课后作业", open));
            if ("3".equals(k.subject)) tasks.add(task(l, 2, "口语作业", open));
            if (k.termType == 0) tasks.add(task(l, 3, "专项课", open));
            tasks.add(StudyPhotoEndpoints.task(store, s, l));
            for (Map<String, Object> t : tasks) {
                if ((int) t.get("taskType") == 1) HomeworkEndpoints.taskState(server, s.userId, classId(shop, k) * 100L + l.no, t);
                if ((int) t.get("taskType") == 4 && l.no % 2 == 0) {
                    // the pre-class part of an even lesson is a video
                    t.put("resourceType", "1");
                    t.put("resourceUrl", call.base() + "video/pre-" + k.code + "-" + l.no + ".mp4");
                } else if ((int) t.get("taskType") == 4) {
                    t.put("resourceType", "0");
                    t.put("resourceUrl", "http://" + call.headers.getOrDefault("Host", "127.0.0.1") + "/h5/preExercise?classCode=" + k.code + "&lessonNo=" + l.no);
                }
            }
            Map<String, Object> d = new LinkedHashMap<>();
            d.put("lessonNo", l.no);
            d.put("studentId", Integer.parseInt(s.studentId));
            d.put("lessonId", classId(shop, k) * 100 + l.no);
            d.put("classId", classId(shop, k));
            d.put("lessonName", l.name());
            d.put("status", 1);
            d.put("attachments", l.ended() ? List.of(Map.of("type", 5, "name", "讲义", "isHas", true)) : List.of());
            d.put("lessonTasks", tasks);
            return d;
        });

        // X16: the live part of a lesson: a live lesson until it has ended
        server.on("api/V4/Study/LessonDetail", call -> {
            Store.Student s = MainEndpoints.studentOf(store, call.required("studentCode"));
            Lesson l = lesson(enrolledClass(shop, s, call.required("classCode")), call.required("lessonNo"));
            Map<String, Object> d = new LinkedHashMap<>();
            d.put("lessonDetail", Map.of("lessonNo", l.no, "lessonName", l.name()));
            if (!l.ended()) d.put("jiuYiLesson", Map.of("flag", "1", "lessonStartTime", l.begin.format(MINUTE) + ":00"));
            d.put("videoPlayBackBindings", List.of());
            return d;
        });

        // X02, X18: the arguments of a lesson's live room: a large class (liveChannel 3) whose
        // room parameters (daBanSDK) the live SDK checks; only until the lesson has ended
        server.on("api/V4/Study/LivingArgs", call -> {
            Store.Student s = MainEndpoints.studentOf(store, call.required("BxStudentCode"));
            Shop.Klass k = enrolledClass(shop, s, call.required("ClassCode"));
            Lesson l = lesson(k, call.required("LessonNo"));
            if (l.ended()) throw new ApiError(1, "本讲直播已结束");
            long expire = System.currentTimeMillis() / 1000 + 3600;
            Map<String, Object> room = new LinkedHashMap<>();
            room.put("appId", "standin");
            room.put("liveId", k.code + "-" + l.no);
            room.put("roomId", "R" + classId(shop, k) + "-" + l.no);
            room.put("userId", s.userId);
            room.put("userName", s.name);
            room.put("role", "student");
            room.put("group", k.code);
            room.put("expire", String.valueOf(expire));
            room.put("tokenExpire", String.valueOf(expire));
            room.put("random", String.valueOf(l.no));
            room.put("requestId", k.code + "-" + l.no + "-" + s.code);
            room.put("sign", Integer.toHexString((k.code + l.no + s.code + expire).hashCode()));
            Map<String, Object> d = new LinkedHashMap<>();
            d.put("liveChannel", 3);
            d.put("classCode", k.code);
            d.put("lessonNum", String.valueOf(l.no));
            d.put("lessonStartTime", l.begin.format(MINUTE) + ":00");
            d.put("daBanSDK", room);
            return d;
        });

        // X19: the learning report of a student's class (by the card of X04, "K" + student + "-" +
        // class): the lessons ended and their hours, the class's students, and the classes of the
        // other term of the grade recommended next
        server.on("api/V4/Study/ReportDetail", call -> {
            String card = call.required("cardCode");
            int dash = card.indexOf('-');
            Store.Student s = dash > 1 ? store.student(card.substring(1, dash)) : null;
            if (s == null) throw new ApiError(1, "未找到学习报告");
            Shop.Klass k = enrolledClass(shop, s, card.substring(dash + 1));
            shop.reportsRead.add(card); // no more reminded of (X07)
            int lessons = 0;
            long minutes = 0;
            for (Lesson l : lessonsOf(k)) {
                if (!l.ended()) continue;
                lessons++;
                minutes += java.time.Duration.between(l.begin, l.end).toMinutes();
            }
            String nextSemester = k.termType == 0 ? "2" : "1";
            List<Map<String, Object>> recommends = new ArrayList<>();
            for (Shop.Klass r : shop.classesOf(k.grade, null, 1 - k.termType)) {
                if (recommends.size() == 3) break;
                if (shop.enrolled(s.code).contains(r.code)) continue;
                Map<String, Object> t = new LinkedHashMap<>();
                t.put("code", r.code);
                t.put("name", r.name);
                t.put("semester", nextSemester);
                t.put("wayOfTeaching", "3");
                t.put("subject", r.subject);
                t.put("year", String.valueOf(LocalDate.now().getYear()));
                t.put("minimumFee", String.valueOf(r.price));
                t.put("teacherAvatars", List.of());
                recommends.add(t);
            }
            Map<String, Object> d = new LinkedHashMap<>();
            d.put("classCode", k.code);
            d.put("className", k.name);
            d.put("stuName", s.name);
            d.put("headImg", s.headerImgUrl);
            d.put("lessonNum", lessons);
            d.put("totalDuration", (int) (minutes / 60));
            d.put("peopleNum", shop.enrolledCount(k.code));
            d.put("recommendPara", Map.of("grade", String.valueOf(k.grade), "semester", nextSemester));
            d.put("recommendCourseList", Map.of("items", recommends));
            return d;
        });

        // X21, X22: the student's trial lessons still valid, and all of them (trials)
        for (String path : new String[]{"api/V4/Study/ValidExperienceClasses", "api/V4/Study/ExperienceClasses"}) {
            server.on(path, call -> {
                Store.Student s = MainEndpoints.studentOf(store, call.required("studentCode"));
                return MainEndpoints.page(call, trials(shop, s, path.contains("Valid")), 15, t -> t);
            });
        }

        // X12: the QR code of the class teacher of each class asked for (none is uploaded here)
        server.on("api/V4/Study/TeacherQrCodes", call -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (Object o : call.json.getJSONArray("classLessonList")) {
                Shop.Klass k = shop.klass(((Map<?, ?>) o).get("classCode").toString());
                if (k == null) continue;
                Map<String, Object> qr = new LinkedHashMap<>();
                qr.put("classCode", k.code);
                qr.put("className", k.name);
                qr.put("qrUrl", "");
                qr.put("qRType", "1");
                qr.put("startLessonNo", String.valueOf(((Map<?, ?>) o).get("startLessonNo")));
                qr.put("teacherWeChat", "T" + k.subject + "-" + k.grade);
                list.add(qr);
            }
            return list;
        });
    }

    private static Map<String, Object> task(Lesson l, int type, String name, int operationalStatus) {
        Map<String, Object> t = new LinkedHashMap<>();
        t.put("taskId", l.klass.code + "-" + l.no + "-" + type);
        t.put("taskName", name);
        t.put("taskType", type);
        t.put("operationalStatus", operationalStatus);
        t.put("processStatus", 20);
        t.put("questionCount", 5);
        return t;
    }

    /**
     * The student's trial lessons (Shop.trials: a course-experience card's lesson of its class) as
     * the app's CourseEntity, status "1" to come, "2" ended; valid: of a class with lessons to come.
     */
    static List<Map<String, Object>> trials(Shop shop, Store.Student s, boolean valid) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (String code : shop.enrolled(s.code)) {
            Shop.Klass k = shop.klass(code);
            Integer no = shop.trials.get(s.code + "/" + code);
            if (no == null || (valid && RefundEndpoints.lessonsGiven(k) == k.lessonCount)) continue;
            Lesson l = lessonsOf(k).get(no - 1);
            Map<String, Object> t = new LinkedHashMap<>();
            t.put("classCode", k.code);
            t.put("cardCode", cardCode(s, k));
            t.put("className", k.name);
            t.put("semester", Integer.parseInt(MainEndpoints.semester(k)));
            t.put("wayOfTeaching", 3);
            t.put("experienceLessonNo", String.valueOf(l.no));
            t.put("experienceStatus", l.ended() ? "2" : "1");
            t.put("experienceStatusName", l.ended() ? "已结束" : "待上课");
            t.put("lessonAllCount", k.lessonCount);
            t.put("nextLessonTime", l.begin.format(MINUTE) + "-" + l.end.toLocalTime());
            t.put("classRoom", "在线教室");
            t.put("teachers", List.of(Map.of("name", k.teacher, "kind", "1", "avatar", "", "code", "T" + k.subject)));
            list.add(t);
        }
        return list;
    }

    /** The lessons of all the student's classes. */
    private static List<Lesson> lessonsOf(Shop shop, Store.Student s) {
        List<Lesson> list = new ArrayList<>();
        for (String code : shop.enrolled(s.code)) list.addAll(lessonsOf(shop.klass(code)));
        return list;
    }

    private static Shop.Klass enrolledClass(Shop shop, Store.Student s, String classCode) throws ApiError {
        if (!shop.enrolled(s.code).contains(classCode)) throw new ApiError(1, "未找到该班级");
        return shop.klass(classCode);
    }

    private static Lesson lesson(Shop.Klass k, String lessonNo) throws ApiError {
        for (Lesson l : lessonsOf(k)) if (String.valueOf(l.no).equals(lessonNo)) return l;
        throw new ApiError(1, "未找到该讲次");
    }

    /** The number of a class, as the app's classId. */
    static int classId(Shop shop, Shop.Klass k) {
        return shop.classes.indexOf(k) + 1;
    }

    /** The card of a student's class, as the study tab gives it (X04). */
    static String cardCode(Store.Student s, Shop.Klass k) {
        return "K" + s.code + "-" + k.code;
    }
}
