/*
 * The backend stand-in's endpoints of renewals (ids of the shared docs' api.md). The renewal of a
 * student's long-term (autumn) class is the next term's class of its grade and subject, the winter
 * class. S76 lists the renewals the student has neither bought nor put in the cart; one without
 * seats can't be chosen, and when none of them has seats left the answer is type 2 (cross
 * enrolment: search another class instead). S77 reserves the chosen renewals into the cart and
 * logs it; S78 lists every renewal with its state: "0" not bought, "1" reserved then dropped from
 * the cart, "2" bought (with its order).
 * Also S85, the followed classes that the customer-service chat's quick action sends as cards.
 */
package com.soldador.server;

import com.alibaba.fastjson.JSONArray;
import com.soldador.server.StandInServer.ApiError;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class RenewalEndpoints {

    private RenewalEndpoints() {
    }

    static void register(StandInServer server) {
        Store store = server.store();
        Shop shop = store.shop;
        // reserve records per student and renewal class: what was done, when
        Map<String, List<Map<String, Object>>> records = new LinkedHashMap<>();

        // S85: the classes the student follows, with the link and picture of their chat card
        server.on("api/V5/WebOrder/FollowedClasses", call -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (String code : shop.followed(MainEndpoints.studentOf(store, call.required("studentCode")).code)) {
                Map<String, Object> c = CourseEndpoints.detail(shop, null, shop.klass(code));
                c.put("areaName", "在线校区");
                c.put("shareInfo", Map.of("url", "soldador://courseDetail?classCode=" + code, "icon", call.base() + "img/" + code + ".png"));
                list.add(c);
            }
            return list;
        });

        // S76: the renewals still open to the student
        server.on("api/WebOrder/ReservableClasses", call -> {
            Store.Student s = MainEndpoints.studentOf(store, call.required("studentCode"));
            List<Map<String, Object>> items = new ArrayList<>();
            boolean anySeats = false;
            for (Shop.Klass k : renewals(shop, s.code)) {
                if (shop.enrolled(s.code).contains(k.code) || shop.cart(s.code).contains(k.code)) continue;
                anySeats |= k.seats > 0;
                items.add(course(k));
            }
            Map<String, Object> par = new LinkedHashMap<>();
            par.put("type", items.isEmpty() || anySeats ? 1 : 2);
            par.put("items", items);
            par.put("notice", items.isEmpty() ? "" : "原班名额为原班学员保留，请在截止时间前预约");
            par.put("tips", items.isEmpty() ? "暂无可续报的班级，可前往选课页面报名" : "");
            return par;
        });

        // S77: the chosen renewals go into the cart
        server.on("api/WebOrder/ReserveOriginal", call -> {
            Store.Student s = MainEndpoints.studentOf(store, call.required("StudentCode"));
            JSONArray codes = call.json.getJSONArray("ClassCodes");
            if (codes == null || codes.isEmpty()) throw new ApiError(1, "请先选择课程");
            List<Shop.Klass> chosen = new ArrayList<>();
            for (Object code : codes) {
                Shop.Klass k = shop.klass(String.valueOf(code));
                if (k == null || !renewals(shop, s.code).contains(k)) throw new ApiError(1, "您已不是该班级的原班学员");
                if (k.seats <= 0) throw new ApiError(1, "非常抱歉，" + k.name + "名额已满");
                chosen.add(k);
            }
            synchronized (shop) {
                for (Shop.Klass k : chosen) {
                    if (!shop.cart(s.code).contains(k.code)) shop.cart(s.code).add(k.code);
                    Map<String, Object> r = new LinkedHashMap<>();
                    r.put("infoText", "预约原班名额，已加入选课单");
                    r.put("recordTime", MainEndpoints.time(System.currentTimeMillis()));
                    records.computeIfAbsent(s.code + "/" + k.code, c -> new ArrayList<>()).add(0, r);
                }
            }
            // the app shows the message of a successful reserve
            return new StandInServer.Raw(StandInServer.envelope(0, "恭喜您，已为您预约" + chosen.size() + "个班级的原班名额，请前往选课单缴费", true));
        });

        // S78: every renewal of the student with its state
        server.on("api/weborder/reservedinfo", call -> {
            Store.Student s = MainEndpoints.studentOf(store, call.required("studentCode"));
            List<Map<String, Object>> items = new ArrayList<>();
            for (Shop.Klass k : renewals(shop, s.code)) {
                Map<String, Object> c = TransferEndpoints.course(k);
                List<Map<String, Object>> logged = records.getOrDefault(s.code + "/" + k.code, new ArrayList<>());
                c.put("id", s.code + "/" + k.code);
                c.put("areaName", "在线校区");
                c.put("beginOn", "2027-01-20T00:00:00");
                c.put("endOn", "2027-01-" + (19 + k.lessonCount) + "T00:00:00");
                c.put("timeTips", k.seats > 0 ? "剩余名额" + k.seats + "个" : "名额已满");
                c.put("records", logged);
                Shop.Order paid = paidOrder(shop, s.code, k);
                if (paid != null) {
                    c.put("status", "2");
                    c.put("orderId", paid.orderId);
                } else {
                    c.put("status", !logged.isEmpty() && !shop.cart(s.code).contains(k.code) ? "1" : "0");
                }
                items.add(c);
            }
            Map<String, Object> par = new LinkedHashMap<>();
            par.put("items", items);
            par.put("tips", items.isEmpty() ? "" : "续报名额为原班学员保留");
            return par;
        });
    }

    /** The next term's classes of the student's classes: the winter class of each autumn class's grade and subject. */
    static List<Shop.Klass> renewals(Shop shop, String studentCode) {
        List<Shop.Klass> list = new ArrayList<>();
        for (String code : new ArrayList<>(shop.enrolled(studentCode))) {
            Shop.Klass k = shop.klass(code);
            if (k.termType != 0) continue;
            for (Shop.Klass next : shop.classesOf(k.grade, k.subject, 1)) if (!list.contains(next)) list.add(next);
        }
        return list;
    }

    private static Shop.Order paidOrder(Shop shop, String studentCode, Shop.Klass k) {
        for (Shop.Order o : shop.orders(studentCode)) if ("1".equals(o.status) && o.items.contains(k)) return o;
        return null;
    }

    /** A renewal as the renewal screens read it (GSMyFollowCourse): the class in one part. */
    private static Map<String, Object> course(Shop.Klass k) {
        Map<String, Object> c = MainEndpoints.course(k);
        c.put("teachers", List.of(Map.of("name", k.teacher)));
        c.put("areaName", "在线校区");
        c.put("areaCode", "online");
        c.put("subject", k.subject);
        c.put("grades", String.valueOf(k.grade));
        c.put("expiredOn", "2027-01-10T23:59:59");
        Map<String, Object> part = new LinkedHashMap<>();
        part.put("section", "1");
        part.put("startLessonNo", "1");
        part.put("endLessonNo", String.valueOf(k.lessonCount));
        part.put("price", String.valueOf(k.price));
        part.put("isEnable", k.seats > 0);
        part.put("isPurchased", false);
        part.put("disabledTips", k.seats > 0 ? "" : "名额已满");
        c.put("items", List.of(part));
        return c;
    }
}
