/*
 * The backend stand-in's endpoints of the coupon screens (ids of the shared docs' api.md): a
 * student's coupons by state (S22) and the grades a coupon is used for (S23), redeem codes of
 * coupons (S18, S20) and of course-experience cards (S19, S21), the redemption log (S17), over the
 * Shop's accounts, the gold coins' records (G12) and an order's e-contracts (S58). A code is
 * redeemed once; a coupon's code gives the student a coupon of its kind,
 * a card's code enrols the student in its class. Coupon states go out in the app's codes: "4"
 * used, "5" expired.
 */
package com.soldador.server;

import com.soldador.server.StandInServer.ApiError;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

final class CouponEndpoints {

    private static int nextCoupon = 100;

    private CouponEndpoints() {
    }

    static void register(StandInServer server) {
        Store store = server.store();
        Shop shop = store.shop;

        // S22: a page of the student's coupons of one state (1 unused, 2 used, 3 expired)
        server.on("api/Coupon/QueryCoupons", call -> {
            Shop.Account a = shop.account(MainEndpoints.studentOf(store, call.required("studentCode")).code);
            int type = Integer.parseInt(call.required("type"));
            List<Shop.Coupon> list = new ArrayList<>();
            for (Shop.Coupon c : a.coupons) {
                if (c.status == 1 && c.expiresOn < System.currentTimeMillis()) c.status = 3;
                if (c.status == type) list.add(c);
            }
            return MainEndpoints.page(call, list, 20, CouponEndpoints::coupon);
        });

        // S23: the grades a coupon is used for (every grade the shop teaches)
        server.on("api/V4/Class/FilterFromKeyword", call -> {
            MainEndpoints.studentOf(store, call.required("studentCode"));
            TreeSet<Integer> grades = new TreeSet<>();
            for (Shop.Klass k : shop.classes) grades.add(k.grade);
            List<String> list = new ArrayList<>();
            for (int g : grades) list.add(String.valueOf(g));
            return Map.of("grades", list);
        });

        // S18, S19: what a redeem code gives
        server.on("api/Coupon/RedeemCodeInfo", call -> coupon(couponCode(shop, call.required("redeemCode"))));
        server.on("api/CourseExpCard/CardInfo", call -> card(cardCode(shop, call.required("code"))));

        // S20: redeems a coupon's code: the student gets a coupon of its kind
        server.on("api/Coupon/Redeem", call -> {
            Shop.Account a = shop.account(MainEndpoints.studentOf(store, call.required("StudentCode")).code);
            String code = call.required("RedeemCode");
            Shop.Coupon kind = couponCode(shop, code);
            Shop.Coupon c = new Shop.Coupon();
            c.id = "Q" + (nextCoupon++);
            c.name = kind.name;
            c.amount = kind.amount;
            c.expiresOn = kind.expiresOn;
            a.coupons.add(0, c);
            shop.couponCodes.remove(code);
            a.redeemRecords.add(0, redeemed("兑换优惠券：" + c.name, c.amount, code));
            return true;
        });

        // S21: redeems a course-experience card's code: the student is enrolled in its class, on trial
        server.on("api/CourseExpCard/Redeem", call -> {
            Store.Student s = MainEndpoints.studentOf(store, call.required("StudentCode"));
            String code = call.required("Code");
            Shop.Klass k = cardCode(shop, code);
            if (!shop.enrolled(s.code).contains(k.code)) shop.enrolled(s.code).add(k.code);
            // its trial lesson: the class's lesson on now or next (the last once all have ended)
            shop.trials.put(s.code + "/" + k.code, Math.min(RefundEndpoints.lessonsGiven(k) + 1, k.lessonCount));
            shop.cardCodes.remove(code);
            shop.account(s.code).redeemRecords.add(0, redeemed("兑换课程体验卡：" + k.name, 0, code));
            return true;
        });

        // G12: the student's gold coins and a page of their records, newest first (the path is this build's choice)
        server.on("api/V4/Student/GoldCoinRecords", call -> {
            Shop.Account a = shop.account(MainEndpoints.studentOf(store, call.required("studentCode")).code);
            Map<String, Object> gold = new LinkedHashMap<>();
            gold.put("totalGold", a.goldCoins);
            gold.put("goldInfos", MainEndpoints.page(call, a.goldRecords, 20, r -> {
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("desc", r.name);
                m.put("amount", r.amount);
                m.put("createdOn", time(r.on));
                return m;
            }));
            return gold;
        });

        // S58: an order's e-contracts, one a class: waiting to be signed until the order is paid
        server.on("api/contract/getcontractdetailsbyorder", call -> {
            Shop.Order o = shop.order(call.required("orderId"));
            if (o == null) throw new ApiError(1, "订单不存在");
            List<Map<String, Object>> list = new ArrayList<>();
            for (Shop.Klass k : o.items) {
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("className", k.name);
                m.put("classCode", k.code);
                m.put("areaName", "在线");
                m.put("classTime", k.classTime);
                m.put("showStatusName", "1".equals(o.status) ? "已签订" : "等待签订");
                m.put("contractUrl", call.base() + "contract/" + o.orderId + "/" + k.code);
                list.add(m);
            }
            return list;
        });

        // S17: a page of the student's redemptions, newest first
        server.on("api/Coupon/QueryCouponRedeemLogs", call -> {
            Shop.Account a = shop.account(MainEndpoints.studentOf(store, call.required("studentCode")).code);
            return MainEndpoints.page(call, a.redeemRecords, 20, r -> {
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("desc", r.name);
                m.put("amount", r.amount);
                m.put("redeemCode", r.code);
                m.put("createdOn", new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS").format(new Date(r.on)));
                return m;
            });
        });
    }

    private static Shop.Coupon couponCode(Shop shop, String code) throws ApiError {
        Shop.Coupon c = shop.couponCodes.get(code);
        if (c == null) throw new ApiError(1, "兑换码无效或已被兑换");
        return c;
    }

    private static Shop.Klass cardCode(Shop shop, String code) throws ApiError {
        Shop.Klass k = shop.cardCodes.get(code);
        if (k == null) throw new ApiError(1, "兑换码无效或已被兑换");
        return k;
    }

    /** A coupon as the app reads it (GSCoupon): a fixed amount off, for orders of at least that amount. */
    static Map<String, Object> coupon(Shop.Coupon c) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("ruleId", c.id);
        m.put("name", c.name);
        m.put("startOn", time(System.currentTimeMillis() - 86_400_000L));
        m.put("endOn", time(c.expiresOn));
        if (c.status == 2) m.put("usedOn", time(c.usedOn));
        m.put("minimumOrderAmount", String.valueOf(c.amount));
        m.put("moneyOffType", "1");
        m.put("fixedAmount", String.valueOf(c.amount));
        m.put("level", "1");
        m.put("status", c.status == 2 ? "4" : c.status == 3 ? "5" : "1");
        m.put("condition", "满" + c.amount + "元可用，适用于全部班级");
        return m;
    }

    private static Map<String, Object> card(Shop.Klass k) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("name", k.name);
        m.put("startOn", time(System.currentTimeMillis()));
        m.put("endOn", time(System.currentTimeMillis() + 30L * 86_400_000L));
        m.put("level", "3");
        return m;
    }

    private static Shop.Record redeemed(String name, int amount, String code) {
        Shop.Record r = new Shop.Record();
        r.name = name;
        r.amount = amount;
        r.code = code;
        return r;
    }

    private static String time(long on) {
        return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(new Date(on));
    }
}
