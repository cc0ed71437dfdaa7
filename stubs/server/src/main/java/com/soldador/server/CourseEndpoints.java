/*
 * The backend stand-in's endpoints behind the class detail and the screens reached from it (ids of
 * the shared docs' api.md): the class's detail, following, signing up into the cart, the price of
 * buying it now (transferring into it: TransferEndpoints), its evaluations and its diagnosis papers, over the Shop.
 * Semester codes are the app's ("1" autumn for the long-term classes, "2" winter for the
 * short-term ones); every class is taught online (wayOfTeaching "3").
 */
package com.soldador.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.soldador.server.StandInServer.ApiError;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class CourseEndpoints {

    /** The toasts whose text the detail matches to choose its dialog. */
    static final String IN_CART = "您已将该班添加至选课单，无需重复添加，可前往选课单缴费";
    static final String ENROLLED = "您已报名且成功缴费同班型班级，可直接操作转班";
    static final String SAME_TYPE = "您已报名同类型班级，如需更换班级请前往选课单进行更换";
    static final String FULL = "当前班级已满暂无法报名，可关注班级接收名额释放通知";

    private CourseEndpoints() {
    }

    static void register(StandInServer server) {
        Store store = server.store();
        Shop shop = store.shop;

        // S37: a class's detail, as the asking student sees it (cart, enrolment, follow state)
        server.on("api/V4/Class/Detail", call -> detail(shop, studentCodeOf(store, call), klass(shop, call.required("code"))));

        // S36: the detail of a class the student holds a card of (the stand-in's card code is the class code)
        server.on("api/V1/Roster/Details", call -> {
            Store.Student s = MainEndpoints.studentOf(store, call.required("studentCode"));
            Shop.Klass k = klass(shop, call.required("cardCode"));
            if (!shop.enrolled(s.code).contains(k.code)) throw new ApiError(1, "没有该班级的听课卡");
            Map<String, Object> c = detail(shop, s.code, k);
            c.put("cardCode", k.code);
            // its lessons are all to come ("1"), so each can be moved (the outline of the adjust list's detail)
            for (Object lesson : (List<?>) c.get("syllabi")) ((Map<String, Object>) lesson).put("status", "1");
            c.put("status", "0");
            c.put("hasEndLesson", "0");
            return c;
        });

        // S16, S15: follow and unfollow classes
        server.on("api/V3/WebOrder/AddToWishlist", call -> {
            List<String> followed = shop.followed(MainEndpoints.studentOf(store, call.required("StudentCode")).code);
            for (String code : codes(call, "ClassCodes")) if (!followed.contains(klass(shop, code).code)) followed.add(code);
            return true;
        });
        server.on("api/V3/WebOrder/RemoveFromWishlist", call -> {
            shop.followed(MainEndpoints.studentOf(store, call.required("StudentCode")).code).removeAll(codes(call, "ClassCodes"));
            return true;
        });

        // S14: the classes the student follows, those still open and the expired ones (sign-up ended)
        server.on("api/V5/WebOrder/GroupedFollowedClasses", call -> {
            List<Map<String, Object>> items = new ArrayList<>();
            List<Map<String, Object>> invalidItems = new ArrayList<>();
            for (String code : shop.followed(MainEndpoints.studentOf(store, call.required("studentCode")).code)) {
                Shop.Klass k = shop.klass(code);
                Map<String, Object> c = detail(shop, null, k);
                c.put("numberOfFolowers", String.valueOf(shop.followers(code)));
                (k.ended ? invalidItems : items).add(c);
            }
            return Map.of("items", items, "invalidItems", invalidItems);
        });

        // S38: sign up for a class: it goes into the cart, in place of the covered class when one is named
        server.on("api/WebOrder/SignUp", call -> {
            Store.Student s = MainEndpoints.studentOf(store, call.required("StudentCode"));
            Shop.Klass k = klass(shop, call.required("ClassCode"));
            List<String> cart = shop.cart(s.code);
            List<String> covered = codes(call, "CoveredClassCodes");
            Map<String, Object> result = new LinkedHashMap<>();
            result.put("isSuccessed", false);
            List<Map<String, Object>> sameType = new ArrayList<>();
            for (String code : cart) {
                Shop.Klass other = shop.klass(code);
                if (!code.equals(k.code) && !covered.contains(code) && Shop.classTypeCode(other).equals(Shop.classTypeCode(k))) {
                    sameType.add(MainEndpoints.course(other));
                }
            }
            if (shop.enrolled(s.code).contains(k.code)) {
                result.put("toastText", ENROLLED);
            } else if (cart.contains(k.code)) {
                result.put("toastText", IN_CART);
            } else if (k.seats <= 0) {
                result.put("toastText", FULL);
            } else if (!sameType.isEmpty()) {
                result.put("toastText", SAME_TYPE);
                result.put("reservedItems", sameType);
            } else {
                cart.removeAll(covered);
                cart.add(k.code);
                result.put("isSuccessed", true);
                result.put("toastText", "已加入选课单");
            }
            return result;
        });

        // S40: the price of buying lessons of a class now, priced as the cart's checkout prices (S46)
        server.on("api/weborder/fastorder", call -> {
            Store.Student s = MainEndpoints.studentOf(store, call.required("StudentCode"));
            JSONObject entry = new JSONObject();
            entry.put("classCode", klass(shop, call.required("ClassCode")).code);
            entry.put("lessonNum", Integer.parseInt(call.required("LessonNum")));
            JSONArray entries = new JSONArray();
            entries.add(entry);
            return OrderEndpoints.price(shop, s.code, entries, null);
        });

        // S41: a page of a class's evaluations
        server.on("api/V4/Evaluate/ClassEvaluations", call ->
                MainEndpoints.page(call, shop.evaluations(klass(shop, call.required("classCode")).code), 10, CourseEndpoints::advice));

        // G01: the subjects of a grade that have entrance-diagnosis papers
        server.on("topicexam/api/V2/Papers/SubjectByGrade", call -> {
            MainEndpoints.studentOf(store, call.required("studentCode"));
            int grade = Integer.parseInt(call.required("grade"));
            List<Map<String, Object>> subjects = new ArrayList<>();
            for (String[] s : Shop.subjectsOf(grade)) subjects.add(Map.of("key", s[0], "name", s[1]));
            Map<String, Object> answer = new LinkedHashMap<>();
            answer.put("xueKes", subjects);
            answer.put("describe", "共" + papers(shop, call).size() + "份" + Store.gradeName(grade) + "入学诊断");
            return answer;
        });

        // G02: the entrance-diagnosis papers (one per long-term class type) of a class type, or of a grade and subject
        server.on("topicexam/api/V2/Papers/GetPapersList", call -> {
            MainEndpoints.studentOf(store, call.required("studentCode"));
            return MainEndpoints.page(call, papers(shop, call), 10, k -> {
                Map<String, Object> p = new LinkedHashMap<>();
                p.put("id", "P-" + Shop.classTypeCode(k));
                p.put("name", paperName(k));
                p.put("paperWay", "3");
                p.put("duration", "40");
                p.put("classTypeList", List.of(Map.of("code", Shop.classTypeCode(k), "name", k.name)));
                return p;
            });
        });

        // G03: the student's diagnosis results
        server.on("topicexam/api/V2/Papers/GetStudentsResultsList", call ->
                MainEndpoints.page(call, shop.results(MainEndpoints.studentOf(store, call.required("studentCode")).code), 10, r -> {
                    Map<String, Object> p = new LinkedHashMap<>();
                    p.put("id", "P-" + Shop.classTypeCode(r.paper));
                    p.put("papers_Name", paperName(r.paper));
                    p.put("paperWay", "3");
                    p.put("answerDate", r.answerDate);
                    p.put("classTypeName", r.paper.name);
                    p.put("accuracyRate", String.valueOf(r.accuracyRate));
                    return p;
                }));
    }

    /** The papers a G01/G02 request names: by class type, or by grade (and subject, xueke). */
    private static List<Shop.Klass> papers(Shop shop, StandInServer.Call call) {
        List<Shop.Klass> papers = new ArrayList<>();
        String type = call.param("classTypeCode"), grade = call.param("grade"), subject = call.param("xueke");
        for (Shop.Klass k : shop.classes) {
            if (k.termType != 0) continue;
            if (type != null ? Shop.classTypeCode(k).equals(type)
                    : String.valueOf(k.grade).equals(grade) && (subject == null || subject.equals(k.subject))) papers.add(k);
        }
        return papers;
    }

    private static String paperName(Shop.Klass k) {
        return Store.gradeName(k.grade) + k.subjectName + "入学诊断";
    }

    private static Shop.Klass klass(Shop shop, String code) throws ApiError {
        Shop.Klass k = shop.klass(code);
        if (k == null) throw new ApiError(1, "班级不存在");
        return k;
    }

    /** The asking student's code, or null when nobody is signed in. */
    private static String studentCodeOf(Store store, StandInServer.Call call) throws ApiError {
        String code = call.param("studentCode");
        return code == null || code.isEmpty() ? null : MainEndpoints.studentOf(store, code).code;
    }

    private static List<String> codes(StandInServer.Call call, String name) {
        List<String> list = new ArrayList<>();
        JSONArray array = call.json.getJSONArray(name);
        if (array != null) for (Object o : array) list.add(String.valueOf(o));
        return list;
    }

    /** A class as the detail reads it (GSCourse). */
    static Map<String, Object> detail(Shop shop, String studentCode, Shop.Klass k) {
        boolean enrolled = studentCode != null && shop.enrolled(studentCode).contains(k.code);
        boolean inCart = studentCode != null && shop.cart(studentCode).contains(k.code);
        Map<String, Object> c = MainEndpoints.course(k);
        c.put("semester", k.termType == 0 ? "1" : "2");
        c.put("wayOfTeaching", "3");
        c.put("classTypeCode", Shop.classTypeCode(k));
        c.put("year", "2026");
        c.put("classStatus", k.seats > 0 ? "1" : "5"); // 1 in progress, 5 full (ClassNatureUtil)
        c.put("lessonNum", String.valueOf(k.lessonCount));
        c.put("hadLessonNum", "0");
        c.put("remainingLessonNum", String.valueOf(k.lessonCount));
        c.put("remainingLessonWithFinishedNum", String.valueOf(k.lessonCount));
        c.put("remainingPrice", String.valueOf(k.price));
        c.put("remainingWithFinishedPrice", String.valueOf(k.price));
        c.put("reserveStatus", "4");
        c.put("isHasQualification", true);
        c.put("isPurchased", enrolled);
        // a full class can still be asked for: S38 answers it is full and the detail offers to follow it
        c.put("isBuyable", !enrolled && !inCart);
        c.put("toastText", inCart ? IN_CART : k.seats <= 0 ? FULL : "");
        c.put("isExistInWishList", studentCode != null && shop.followed(studentCode).contains(k.code));
        c.put("targetGroup", Store.gradeName(k.grade) + "学生");
        c.put("teachers", List.of(teacher(k)));
        List<Map<String, Object>> syllabi = new ArrayList<>();
        for (int i = 1; i <= k.lessonCount; i++) {
            Map<String, Object> lesson = new LinkedHashMap<>();
            lesson.put("lessonNo", String.valueOf(i));
            lesson.put("topic", k.subjectName + "第" + i + "讲");
            lesson.put("classTime", k.classTime);
            syllabi.add(lesson);
        }
        c.put("syllabi", syllabi);
        List<Map<String, Object>> evaluations = new ArrayList<>();
        for (Shop.Evaluation e : shop.evaluations(k.code)) evaluations.add(advice(e));
        c.put("evaluations", evaluations);
        return c;
    }

    /** An evaluation as the app reads it (GSAdvice). */
    private static Map<String, Object> advice(Shop.Evaluation e) {
        Map<String, Object> evaluation = new LinkedHashMap<>();
        evaluation.put("stars", String.valueOf(e.stars));
        evaluation.put("opinion", e.opinion);
        evaluation.put("createdOn", e.createdOn);
        evaluation.put("tags", new ArrayList<>());
        Map<String, Object> a = new LinkedHashMap<>();
        a.put("name", e.studentName);
        a.put("evaluation", evaluation);
        return a;
    }

    /** The classes (one per class type) that match the subject, semester and way the class-type list asks for. */
    static List<Shop.Klass> typesAsked(StandInServer.Call call, List<Shop.Klass> classes) {
        List<Shop.Klass> list = new ArrayList<>();
        for (Shop.Klass k : classes) {
            if (asked(call, "xueKe", k.subject) && asked(call, "semester", k.termType == 0 ? "1" : "2") && asked(call, "way", "3")) list.add(k);
        }
        return list;
    }

    private static boolean asked(StandInServer.Call call, String name, String value) {
        String wanted = call.param(name);
        return wanted == null || wanted.isEmpty() || wanted.equals(value);
    }

    /** A page of class types, with the filter options (terms, ways, subjects) when the call asks for them. */
    static Map<String, Object> withTypeFilter(StandInServer.Call call, Map<String, Object> page) {
        if ("true".equals(call.param("withFilter"))) {
            List<Map<String, Object>> subjects = new ArrayList<>();
            for (String[] sub : Shop.subjectsOf(Integer.parseInt(call.param("grade")))) subjects.add(Map.of("name", sub[1], "value", sub[0]));
            Map<String, Object> filter = new LinkedHashMap<>();
            filter.put("terms", List.of(Map.of("name", "秋季", "value", "1"), Map.of("name", "寒假", "value", "2")));
            filter.put("ways", List.of(Map.of("name", "在线", "value", "3")));
            filter.put("subjects", subjects);
            page.put("filter", filter);
        }
        return page;
    }

    /** The initial of each subject teacher's name, as the teacher list sorts them. */
    private static final Map<String, String> INITIALS = Map.of("1", "Y", "2", "S", "3", "Y", "4", "W");

    /** The teacher of a class (TeacherEntity): one per subject. */
    static Map<String, Object> teacher(Shop.Klass k) {
        Map<String, Object> teacher = new LinkedHashMap<>();
        teacher.put("code", "TE-" + k.subject);
        teacher.put("name", k.teacher);
        teacher.put("kind", "0");
        teacher.put("sort_letter", INITIALS.get(k.subject));
        return teacher;
    }

    /** Whether a teacher the course list asks for (none: any) teaches the class. */
    static boolean taughtBy(Shop.Klass k, String teacherCode) {
        return teacherCode == null || teacherCode.isEmpty() || teacherCode.equals(teacher(k).get("code"));
    }

    /** The teachers of these classes, each once, by initial. */
    static List<Map<String, Object>> teachersOf(List<Shop.Klass> classes) {
        Map<Object, Map<String, Object>> teachers = new java.util.TreeMap<>();
        for (Shop.Klass k : classes) {
            Map<String, Object> t = teacher(k);
            teachers.put(t.get("sort_letter") + "/" + t.get("code"), t);
        }
        return new ArrayList<>(teachers.values());
    }
}
