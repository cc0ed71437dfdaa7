/*
 * The backend stand-in's endpoints of class transfer (ids of the shared docs' api.md; the target
 * list's filter and query, which the app's transfer choice asks, are named like the adjust ones):
 * a student's class can be transferred only to another class of the same subject and grade that
 * has seats, at most twice for a long-term class (6 lessons or more) and once for a short one. A
 * transfer is an order for the new class that holds the price difference (negative: to refund);
 * once it is paid, refunded or free the enrolment moves. The long-term classes come with books, so
 * a transfer into one needs a delivery address, which its order keeps.
 * Lesson adjustment (S69-S75): one lesson of a student's class moves to the lesson of the same
 * number of another class of its subject and grade with seats, at most 3 times a class; each move
 * is logged, and a logged move can be cancelled (then the lesson can be moved again). Lesson n of a
 * long-term class is on the n-th Saturday from 2026-09-05, of a short-term class on the n-th day
 * from 2027-01-20. Codes as in CourseEndpoints (semester "1" autumn,
 * "2" winter, wayOfTeaching "3"); the stand-in's card code is the class code.
 */
package com.soldador.server;

import com.soldador.server.StandInServer.ApiError;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class TransferEndpoints {

    private TransferEndpoints() {
    }

    static void register(StandInServer server) {
        Store store = server.store();
        Shop shop = store.shop;

        registerAdjustments(server, store, shop);

        // S66: the student's classes, each with the transfers left and why it can't be transferred
        server.on("api/V4/TransferClass/CanTransferRosters", call -> {
            Store.Student s = MainEndpoints.studentOf(store, call.required("studentCode"));
            List<Map<String, Object>> list = new ArrayList<>();
            for (String code : shop.enrolled(s.code)) {
                Shop.Klass k = shop.klass(code);
                int left = transfersLeft(shop, s.code, k);
                Map<String, Object> c = course(k);
                c.put("cardCode", k.code);
                c.put("transferTimesBalance", String.valueOf(left));
                c.put("tips", left <= 0 ? "该班级转班次数已用完" : targets(shop, s.code, k).isEmpty() ? "暂无可转入的同年级同科目班级" : "");
                list.add(c);
            }
            return list;
        });

        // the target list's filter (subjects, terms, schools of the classes the card can go to) and its page
        server.on("api/V4/Class/TransferFilter", call -> {
            Map<String, List<Map<String, Object>>> filter = new LinkedHashMap<>();
            for (String key : new String[]{"subjects", "terms", "schools"}) filter.put(key, new ArrayList<>());
            for (Shop.Klass k : targets(shop, call.student().code, card(shop, call))) {
                option(filter.get("subjects"), k.subjectName, k.subject);
                option(filter.get("terms"), k.termType == 0 ? "秋季" : "寒假", MainEndpoints.semester(k));
                option(filter.get("schools"), "在线校区", "online");
            }
            return filter;
        });
        server.on("api/V4/Class/QueryForTransfer", call -> {
            List<Shop.Klass> list = new ArrayList<>();
            for (Shop.Klass k : targets(shop, call.student().code, card(shop, call))) {
                if (matches(call.param("subject"), k.subject) && matches(call.param("semester"), MainEndpoints.semester(k))
                        && matches(call.param("areaCode"), "online")) list.add(k);
            }
            return MainEndpoints.page(call, list, 20, TransferEndpoints::course);
        });

        // S39: the transfer from a card's class into another, to confirm: both classes and the difference
        server.on("api/V4/TransferClass/Confirmation", call -> {
            Store.Student s = call.student();
            Shop.Klass out = card(shop, call);
            Shop.Klass in = target(shop, s.code, out, call.required("desctClassCode"));
            Map<String, Object> d = detail(out, in, null);
            d.put("needDeliveryAddress", in.termType == 0);
            d.put("deliveryAddress", Endpoints.defaultAddress(store, s.code));
            return d;
        });

        // S28: the transfer: an order for the new class holding the difference; a free one completes at once
        server.on("api/V4/TransferClass/Transfer", call -> {
            Store.Student s = call.student();
            Shop.Klass out = card(shop, call);
            Shop.Klass in = target(shop, s.code, out, call.required("DestClassCode"));
            if (in.termType == 0 && call.json.get("DeliveryAddress") == null) throw new ApiError(1, "请填写收货地址");
            Shop.Order o = shop.placeOrder(s.code, List.of(in));
            o.amount = in.price - out.price;
            o.transferOut = out;
            o.deliveryAddress = call.json.getJSONObject("DeliveryAddress");
            if (o.amount == 0) shop.pay(o, "");
            return detail(out, in, o);
        });

        // S68: confirms a transfer whose difference is refunded
        server.on("api/V4/TransferClass/Refund", call -> {
            Shop.Order o = shop.order(call.required("OrderId"));
            if (o == null || o.transferOut == null || !o.studentCode.equals(call.student().code)) throw new ApiError(1, "订单不存在");
            if (shop.secondsToPay(o) <= 0 || o.amount > 0) throw new ApiError(1, "业务已过期或需补缴差价");
            shop.pay(o, "退款");
            return true;
        });

        // S67: a page of the student's done transfers (type 4), the class moved into first
        server.on("api/V5/WebOrder/Orders", call -> {
            Store.Student s = MainEndpoints.studentOf(store, call.required("studentCode"));
            List<Shop.Order> done = new ArrayList<>();
            for (Shop.Order o : shop.orders(s.code)) if (o.transferOut != null && "1".equals(o.status)) done.add(o);
            return MainEndpoints.page(call, done, 20, o -> {
                Map<String, Object> order = new LinkedHashMap<>();
                order.put("orderId", o.orderId);
                order.put("status", o.status);
                order.put("amount", String.valueOf(o.amount));
                order.put("createdOn", MainEndpoints.time(o.createdOn));
                order.put("items", List.of(course(o.items.get(0)), course(o.transferOut)));
                return order;
            });
        });
    }

    /** A moved lesson of a student: the lesson of a class of theirs and the lesson it went to. */
    private static final class Adjustment {
        String orderId;
        String studentCode;
        Shop.Klass out;
        Shop.Klass in;
        int lessonNo;
        boolean valid = true;
    }

    private static void registerAdjustments(StandInServer server, Store store, Shop shop) {
        List<Adjustment> adjustments = new ArrayList<>();

        // S69: the student's classes, each with the adjustments left
        server.on("api/V4/AdjustLesson/CanAdjustRosters", call -> {
            Store.Student s = MainEndpoints.studentOf(store, call.required("studentCode"));
            List<Map<String, Object>> list = new ArrayList<>();
            for (String code : shop.enrolled(s.code)) {
                Shop.Klass k = shop.klass(code);
                int left = 3 - valid(adjustments, s.code, k, 0).size();
                Map<String, Object> c = course(k);
                c.put("cardCode", k.code);
                c.put("adjustTimesBalance", String.valueOf(left));
                c.put("isEnabled", left > 0);
                c.put("disabledTips", left > 0 ? "" : "该班级调课次数已用完");
                list.add(c);
            }
            return list;
        });

        // S72, S73: the filter (dates, teachers, schools) and a page of the classes a lesson can move to
        server.on("api/V4/Class/AdjustFilter", call -> {
            Map<String, List<Map<String, Object>>> filter = new LinkedHashMap<>();
            for (String key : new String[]{"dates", "teachers"}) filter.put(key, new ArrayList<>());
            int lessonNo = Integer.parseInt(call.required("lessonNo"));
            for (Shop.Klass k : adjustTargets(call, shop, lessonNo)) {
                option(filter.get("dates"), lessonDate(k, lessonNo), lessonDate(k, lessonNo));
                Map<String, Object> teacher = new LinkedHashMap<>();
                teacher.put("name", k.teacher);
                teacher.put("code", "TE-" + k.subject);
                if (!filter.get("teachers").contains(teacher)) filter.get("teachers").add(teacher);
            }
            Map<String, Object> answer = new LinkedHashMap<>(filter);
            answer.put("areas", List.of(Map.of("regionalism", "在线", "areas", List.of(Map.of("code", "online", "name", "在线校区")))));
            return answer;
        });
        server.on("api/V4/Class/QueryForAdjust", call -> {
            int lessonNo = Integer.parseInt(call.required("lessonNo"));
            List<Shop.Klass> list = new ArrayList<>();
            for (Shop.Klass k : adjustTargets(call, shop, lessonNo)) {
                if (matches(call.param("timeQuanTum"), lessonDate(k, lessonNo)) && matches(call.param("teacherCode"), "TE-" + k.subject)
                        && (call.param("areaCodes") == null || call.param("areaCodes").contains("online"))) list.add(k);
            }
            return MainEndpoints.page(call, list, 20, k -> {
                Map<String, Object> c = course(k);
                c.put("lesson", Map.of("lessonNo", String.valueOf(lessonNo), "topic", k.subjectName + "第" + lessonNo + "讲",
                        "date", lessonDate(k, lessonNo), "time", k.classTime.substring(k.classTime.indexOf(' ') + 1)));
                return c;
            });
        });

        // S74: the move to confirm; S75: the move, logged
        server.on("api/V4/AdjustLesson/AdjustConfirmation", call -> {
            int lessonNo = Integer.parseInt(call.required("lessonNo"));
            Shop.Klass out = card(shop, call);
            Shop.Klass in = adjustTarget(call, shop, lessonNo, call.required("destClassCode"));
            Adjustment a = new Adjustment();
            a.out = out;
            a.in = in;
            a.lessonNo = lessonNo;
            return log(a);
        });
        server.on("api/V3/AdjustLesson/Adjust", call -> {
            Store.Student s = call.student();
            int lessonNo = Integer.parseInt(call.required("SrcLessonNo"));
            if (!String.valueOf(lessonNo).equals(call.required("DestLessonNo"))) throw new ApiError(1, "只能调到同一讲");
            Adjustment a = new Adjustment();
            a.studentCode = s.code;
            a.out = card(shop, call);
            a.in = adjustTarget(call, shop, lessonNo, call.required("DestClassCode"));
            a.lessonNo = lessonNo;
            synchronized (adjustments) {
                if (valid(adjustments, s.code, a.out, 0).size() >= 3) throw new ApiError(1, "该班级调课次数已用完");
                if (!valid(adjustments, s.code, a.out, lessonNo).isEmpty()) throw new ApiError(1, "该讲已调课，请先取消");
                a.orderId = "T" + (7000 + adjustments.size());
                adjustments.add(0, a);
            }
            return null;
        });

        // S70: the student's logged moves; S71: cancels a move
        server.on("api/V4/AdjustLesson/AdjustLogs", call -> {
            Store.Student s = MainEndpoints.studentOf(store, call.required("studentCode"));
            List<Adjustment> mine = new ArrayList<>();
            synchronized (adjustments) {
                for (Adjustment a : adjustments) if (a.studentCode.equals(s.code)) mine.add(a);
            }
            return MainEndpoints.page(call, mine, 50, a -> {
                Map<String, Object> item = log(a);
                item.put("orderId", a.orderId);
                item.put("isValid", a.valid);
                item.put("isCancelable", a.valid);
                item.put("isAdjustable", !a.valid && valid(adjustments, s.code, a.out, a.lessonNo).isEmpty()
                        && shop.enrolled(s.code).contains(a.out.code));
                return item;
            });
        });
        server.on("api/V3/AdjustLesson/CancelAdjustLesson", call -> {
            Store.Student s = MainEndpoints.studentOf(store, call.required("StudentCode"));
            List<Adjustment> found = valid(adjustments, s.code, shop.klass(call.required("ClassCode")), Integer.parseInt(call.required("LessonNo")));
            if (found.isEmpty()) throw new ApiError(1, "调课记录不存在");
            found.get(0).valid = false;
            return true;
        });
    }

    /** The valid moves of a student's lessons of a class (lesson 0: any). */
    private static List<Adjustment> valid(List<Adjustment> adjustments, String studentCode, Shop.Klass out, int lessonNo) {
        List<Adjustment> list = new ArrayList<>();
        synchronized (adjustments) {
            for (Adjustment a : adjustments) {
                if (a.valid && a.studentCode.equals(studentCode) && a.out == out && (lessonNo == 0 || a.lessonNo == lessonNo)) list.add(a);
            }
        }
        return list;
    }

    /** The classes a lesson of the call's card can move to: same subject and grade, seats left, the lesson held. */
    private static List<Shop.Klass> adjustTargets(StandInServer.Call call, Shop shop, int lessonNo) throws ApiError {
        Shop.Klass out = card(shop, call);
        if (lessonNo < 1 || lessonNo > out.lessonCount) throw new ApiError(1, "没有这一讲");
        List<Shop.Klass> list = new ArrayList<>();
        for (Shop.Klass k : shop.classesOf(out.grade, out.subject, null)) if (k != out && k.seats > 0 && k.lessonCount >= lessonNo) list.add(k);
        return list;
    }

    private static Shop.Klass adjustTarget(StandInServer.Call call, Shop shop, int lessonNo, String code) throws ApiError {
        for (Shop.Klass k : adjustTargets(call, shop, lessonNo)) if (k.code.equals(code)) return k;
        throw new ApiError(1, "该班级不可调入：需同年级同科目、有名额且有这一讲");
    }

    /** The date of lesson n of a class. */
    private static String lessonDate(Shop.Klass k, int lessonNo) {
        return k.termType == 0 ? LocalDate.of(2026, 9, 5).plusWeeks(lessonNo - 1).toString() : LocalDate.of(2027, 1, 20).plusDays(lessonNo - 1).toString();
    }

    /** A move as the app reads it (GSAdjustLogsItems). */
    private static Map<String, Object> log(Adjustment a) {
        Map<String, Object> item = new LinkedHashMap<>();
        item.put("cardCode", a.out.code);
        item.put("name", a.out.name);
        item.put("semester", MainEndpoints.semester(a.out));
        item.put("wayOfTeaching", "3");
        item.put("lessonNo", String.valueOf(a.lessonNo));
        item.put("topic", a.out.subjectName + "第" + a.lessonNo + "讲");
        for (Shop.Klass k : new Shop.Klass[]{a.in, a.out}) {
            Map<String, Object> side = new LinkedHashMap<>();
            side.put("code", k.code);
            side.put("lessonNo", String.valueOf(a.lessonNo));
            side.put("time", lessonDate(k, a.lessonNo) + " " + k.classTime.substring(k.classTime.indexOf(' ') + 1));
            side.put("areaName", "在线校区");
            item.put(k == a.in ? "adjustIn" : "adjustOut", side);
        }
        return item;
    }

    /** Transfers left of a class: 2 for a long-term class, 1 for a short one, less those done in its subject and term type. */
    static int transfersLeft(Shop shop, String studentCode, Shop.Klass k) {
        int left = k.lessonCount >= 6 ? 2 : 1;
        for (Shop.Order o : shop.orders(studentCode)) {
            if (o.transferOut != null && "1".equals(o.status) && o.transferOut.subject.equals(k.subject)
                    && o.transferOut.termType == k.termType) left--;
        }
        return left;
    }

    /** The classes a card's class can be transferred into: same subject and grade, seats left, not held already. */
    private static List<Shop.Klass> targets(Shop shop, String studentCode, Shop.Klass out) {
        List<Shop.Klass> list = new ArrayList<>();
        for (Shop.Klass k : shop.classesOf(out.grade, out.subject, null)) {
            if (k.seats > 0 && !shop.enrolled(studentCode).contains(k.code)) list.add(k);
        }
        return list;
    }

    /** The class of the card the call names, which the signed-in student must hold. */
    private static Shop.Klass card(Shop shop, StandInServer.Call call) throws ApiError {
        String code = call.required("cardCode");
        if (!shop.enrolled(call.student().code).contains(code)) throw new ApiError(1, "没有该班级的听课卡");
        return shop.klass(code);
    }

    private static Shop.Klass target(Shop shop, String studentCode, Shop.Klass out, String code) throws ApiError {
        if (transfersLeft(shop, studentCode, out) <= 0) throw new ApiError(1, "该班级转班次数已用完");
        for (Shop.Klass k : targets(shop, studentCode, out)) if (k.code.equals(code)) return k;
        throw new ApiError(1, "该班级不可转入：需同年级同科目且有名额");
    }

    /** The app's GSTransOrderDetail of a transfer (its order once placed). */
    private static Map<String, Object> detail(Shop.Klass out, Shop.Klass in, Shop.Order o) {
        Map<String, Object> d = new LinkedHashMap<>();
        if (o != null) d.put("orderId", o.orderId);
        d.put("amount", String.valueOf(in.price - out.price));
        d.put("transferInAmount", String.valueOf(in.price));
        d.put("transferOutAmount", String.valueOf(out.price));
        d.put("expiredAfterSeconds", Shop.PAY_SECONDS);
        d.put("transferInClass", course(in));
        d.put("transferOutClass", course(out));
        d.put("hasOriginalReserve", false);
        return d;
    }

    /** A class as the transfer screens read it (GSCourse). */
    static Map<String, Object> course(Shop.Klass k) {
        Map<String, Object> c = MainEndpoints.course(k);
        c.put("className", k.name);
        c.put("classStatus", k.seats > 0 ? "1" : "5"); // 1 in progress, 5 full (ClassNatureUtil)
        c.put("lessonNum", String.valueOf(k.lessonCount));
        c.put("hasBeginLesson", "0");
        c.put("hasEndLessonNum", "0");
        c.put("teachers", List.of(Map.of("name", k.teacher)));
        return c;
    }

    private static void option(List<Map<String, Object>> options, String name, String value) {
        for (Map<String, Object> o : options) if (value.equals(o.get("value"))) return;
        Map<String, Object> o = new LinkedHashMap<>();
        o.put("name", name);
        o.put("value", value);
        options.add(o);
    }

    private static boolean matches(String asked, String value) {
        return asked == null || asked.isEmpty() || asked.equals(value);
    }
}
