/*
 * The backend stand-in's endpoints of class transfer (ids of the shared docs' api.md; the target
 * list's filter and query, which the app's transfer choice asks, are named like the adjust ones):
 * a student's class can be transferred only to another class of the same subject and grade that
 * has seats, at most twice for a long-term class (6 lessons or more) and once for a short one. A
 * transfer is an order for the new class that holds the price difference (negative: to refund);
 * once it is paid, refunded or free the enrolment moves. The long-term classes come with books, so
 * a transfer into one needs a delivery address. Codes as in CourseEndpoints (semester "1" autumn,
 * "2" winter, wayOfTeaching "3"); the stand-in's card code is the class code.
 */
package com.soldador.server;

import com.soldador.server.StandInServer.ApiError;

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
            synchronized (store.addresses) {
                for (Map<String, Object> a : store.addresses.getOrDefault(s.code, List.of())) {
                    if (Boolean.TRUE.equals(a.get("isDefault")) || !d.containsKey("deliveryAddress")) d.put("deliveryAddress", a);
                }
            }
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

    /** Transfers left of a class: 2 for a long-term class, 1 for a short one, less those done in its subject and term type. */
    private static int transfersLeft(Shop shop, String studentCode, Shop.Klass k) {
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
        c.put("classStatus", "1");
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
