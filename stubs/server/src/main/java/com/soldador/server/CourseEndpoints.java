/*
 * The backend stand-in's endpoints behind the class detail and the screens reached from it (ids of
 * the shared docs' api.md): the class's detail, following, signing up into the cart, the price of
 * buying it now, transferring into it, its evaluations and its diagnosis papers, over the Shop.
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

        // S39: transferring from the class of a card into another: the price difference to pay
        server.on("api/V4/TransferClass/Confirmation", call -> {
            Shop.Klass out = klass(shop, call.required("cardCode"));
            Shop.Klass in = klass(shop, call.required("desctClassCode"));
            if (in.seats <= 0) throw new ApiError(1, FULL);
            Map<String, Object> order = new LinkedHashMap<>();
            order.put("amount", String.valueOf(Math.max(0, in.price - out.price)));
            order.put("transferInAmount", String.valueOf(in.price));
            order.put("transferOutAmount", String.valueOf(out.price));
            return order;
        });

        // S41: a page of a class's evaluations
        server.on("api/V4/Evaluate/ClassEvaluations", call ->
                MainEndpoints.page(call, shop.evaluations(klass(shop, call.required("classCode")).code), 10, CourseEndpoints::advice));

        // G02: the entrance-diagnosis papers of a class type (one per long-term class type)
        server.on("topicexam/api/V2/Papers/GetPapersList", call -> {
            MainEndpoints.studentOf(store, call.required("studentCode"));
            List<Shop.Klass> papers = new ArrayList<>();
            for (Shop.Klass k : shop.classes) {
                if (k.termType == 0 && Shop.classTypeCode(k).equals(call.param("classTypeCode"))) papers.add(k);
            }
            return MainEndpoints.page(call, papers, 10, k -> {
                Map<String, Object> p = new LinkedHashMap<>();
                p.put("name", Store.gradeName(k.grade) + k.subjectName + "入学诊断");
                return p;
            });
        });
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
        c.put("classStatus", "1");
        c.put("lessonNum", String.valueOf(k.lessonCount));
        c.put("hadLessonNum", "0");
        c.put("remainingLessonNum", String.valueOf(k.lessonCount));
        c.put("remainingLessonWithFinishedNum", String.valueOf(k.lessonCount));
        c.put("remainingPrice", String.valueOf(k.price));
        c.put("remainingWithFinishedPrice", String.valueOf(k.price));
        c.put("reserveStatus", "4");
        c.put("isHasQualification", true);
        c.put("isPurchased", enrolled);
        c.put("isBuyable", !enrolled && !inCart && k.seats > 0);
        c.put("toastText", inCart ? IN_CART : k.seats <= 0 ? FULL : "");
        c.put("isExistInWishList", studentCode != null && shop.followed(studentCode).contains(k.code));
        c.put("targetGroup", Store.gradeName(k.grade) + "学生");
        List<Map<String, Object>> teachers = new ArrayList<>();
        Map<String, Object> teacher = new LinkedHashMap<>();
        teacher.put("code", "TE-" + k.subject);
        teacher.put("name", k.teacher);
        teacher.put("kind", "0");
        teachers.add(teacher);
        c.put("teachers", teachers);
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
}
