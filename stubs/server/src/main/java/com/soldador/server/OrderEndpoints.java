/*
 * The backend stand-in's endpoints of buying (ids of the shared docs' api.md): the cart and its
 * checkout, the price of an order with its coupons, the account's balance and gold coins, and
 * placing the order, over the Shop. A price is the chosen classes' price for the lessons bought;
 * an unused coupon takes its amount off once and is then used; balance and gold coins (one a
 * yuan) pay the rest as far as they go, and an order left with nothing to pay is paid at once.
 */
package com.soldador.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.soldador.server.StandInServer.ApiError;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class OrderEndpoints {

    private OrderEndpoints() {
    }

    static void register(StandInServer server) {
        Store store = server.store();
        Shop shop = store.shop;

        // S42: the cart, one entry a class, its lessons as one part that can be bought unless it is already
        server.on("api/30/WebOrder/CartList", call -> {
            Store.Student s = MainEndpoints.studentOf(store, call.required("studentCode"));
            List<Map<String, Object>> items = new ArrayList<>();
            for (String code : shop.cart(s.code)) items.add(cartEntry(shop, s.code, shop.klass(code)));
            Map<String, Object> cart = new LinkedHashMap<>();
            cart.put("items", items);
            cart.put("tips", items.isEmpty() ? "" : "选课单内共" + items.size() + "个班级");
            return cart;
        });

        // S43: the way a class of the cart is bought: "1" whole, "0" the lessons to come (of a class that has begun)
        server.on("api/30/WebOrder/ChangeBuyType", call -> {
            Store.Student s = MainEndpoints.studentOf(store, call.required("StudentCode"));
            if (!shop.cart(s.code).contains(call.required("ClassCode"))) throw new ApiError(1, "选课单内没有该班级");
            shop.buyTypes.put(s.code + "/" + call.required("ClassCode"), "0".equals(call.required("BuyType")) ? 0 : 1);
            return true;
        });

        // S44: removes classes from the cart
        server.on("api/V3/WebOrder/RemoveShoppingCart", call -> {
            Store.Student s = MainEndpoints.studentOf(store, call.required("StudentCode"));
            JSONArray codes = call.json.getJSONArray("ClassCodes");
            if (codes == null || codes.isEmpty()) throw new ApiError(1, "请先选择想要删除的课程");
            for (Object code : codes) shop.cart(s.code).remove(String.valueOf(code));
            return true;
        });

        // S45: the classes with printed textbooks: the stand-in's classes are all taught online, with none
        server.on("api/bookbiz/CheckOfflineTextbooks", call -> {
            MainEndpoints.studentOf(store, call.required("StudentCode"));
            Map<String, Object> books = new LinkedHashMap<>();
            books.put("classCodes", new ArrayList<String>());
            return books;
        });

        // S46: the price of the classes chosen, with the coupons chosen (or the best one)
        server.on("api/v5/weborder/calcprice", call -> {
            Store.Student s = MainEndpoints.studentOf(store, call.required("StudentCode"));
            List<String> chosen = null;
            if (Boolean.TRUE.equals(call.json.getBoolean("ChoosedCoupon"))) {
                chosen = new ArrayList<>();
                JSONArray ids = call.json.getJSONArray("SelectedCouponIds");
                if (ids != null) for (Object id : ids) chosen.add(String.valueOf(id));
            }
            Map<String, Object> price = price(shop, s.code, call.json.getJSONArray("Items"), chosen);
            if (Boolean.TRUE.equals(price.get("needDeliveryAddress"))) price.put("deliveryAddress", Endpoints.defaultAddress(store, s.code));
            return price;
        });

        // S47: the account's balance and gold coins
        server.on("api/V4/Student/AccountBalance", call -> {
            Shop.Account a = shop.account(MainEndpoints.studentOf(store, call.required("studentCode")).code);
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("balance", String.valueOf(a.balance));
            m.put("goldCoin", String.valueOf(a.goldCoins));
            return m;
        });

        // S13: a page of the balance's records, newest first
        server.on("api/V3/Student/GetAccountBalanceItems", call -> {
            Shop.Account a = shop.account(MainEndpoints.studentOf(store, call.required("studentCode")).code);
            return MainEndpoints.page(call, a.balanceRecords, 20, r -> {
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("desc", r.name);
                m.put("amount", r.amount);
                m.put("createdOn", new java.text.SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS").format(new java.util.Date(r.on)));
                return m;
            });
        });

        // S48: places the order at the price of its classes less the coupons of the last price, the balance and coins
        server.on("api/v5/weborder/placeorder", call -> {
            Store.Student s = MainEndpoints.studentOf(store, call.required("StudentCode"));
            Shop.Account a = shop.account(s.code);
            Map<String, Object> price = price(shop, s.code, call.json.getJSONArray("Items"), new ArrayList<>(a.chosenCoupons));
            int payable = Integer.parseInt((String) price.get("amountPayable"));
            int balance = (int) Math.floor(call.json.getDoubleValue("AccountBalanceAmount"));
            int gold = (int) Math.floor(call.json.getDoubleValue("GoldCoinAmount"));
            if (balance < 0 || balance > a.balance) throw new ApiError(1, "账户余额不足");
            if (gold < 0 || gold > a.goldCoins) throw new ApiError(1, "金币不足");
            if (balance + gold > payable) throw new ApiError(1, "抵扣金额超过应付金额");
            boolean books = Boolean.TRUE.equals(price.get("needDeliveryAddress"));
            if (books && call.json.get("DeliveryAddress") == null) throw new ApiError(1, "请填写收货地址");
            List<Shop.Klass> classes = new ArrayList<>();
            for (Object o : call.json.getJSONArray("Items")) classes.add(klass(shop, ((JSONObject) o).getString("classCode")));
            Shop.Order o = shop.placeOrder(s.code, classes);
            o.amount = payable - balance - gold;
            for (Object i : (List<?>) price.get("items")) {
                Map<?, ?> item = (Map<?, ?>) i;
                o.parts.put((String) item.get("classCode"), (Map<String, Object>) ((List<?>) item.get("items")).get(0));
            }
            if (books) o.deliveryAddress = call.json.getJSONObject("DeliveryAddress");
            for (Shop.Coupon c : a.coupons) if (a.chosenCoupons.contains(c.id)) { c.status = 2; c.usedOn = System.currentTimeMillis(); }
            a.chosenCoupons.clear();
            if (balance > 0) a.balanceRecords.add(0, record("订单" + o.orderId + "抵扣", -balance));
            if (gold > 0) a.goldRecords.add(0, record("订单" + o.orderId + "抵扣", -gold));
            a.balance -= balance;
            a.goldCoins -= gold;
            for (Shop.Klass k : classes) shop.cart(s.code).remove(k.code);
            if (o.amount == 0) shop.pay(o, "余额");
            Map<String, Object> order = new LinkedHashMap<>();
            order.put("orderCode", o.orderId);
            order.put("amountPayable", String.valueOf(o.amount));
            order.put("expiredAfterSeconds", shop.secondsToPay(o));
            order.put("contractStatus", MainEndpoints.contractStatus(o));
            return order;
        });
    }

    /**
     * A class of the cart as the app's GSShoppingDivClass: a class that has begun (the study
     * module's lessons ended) is bought whole or for its lessons to come, as the student chose.
     */
    private static Map<String, Object> cartEntry(Shop shop, String studentCode, Shop.Klass k) {
        Map<String, Object> c = new LinkedHashMap<>();
        boolean bought = shop.enrolled(studentCode).contains(k.code);
        int given = RefundEndpoints.lessonsGiven(k);
        int buyType = shop.buyTypes.getOrDefault(studentCode + "/" + k.code, 1);
        c.put("code", k.code);
        c.put("name", k.name);
        c.put("year", "2026");
        c.put("semester", MainEndpoints.semester(k));
        c.put("wayOfTeaching", "3");
        c.put("subject", k.subject);
        c.put("classTypeCode", Shop.classTypeCode(k));
        c.put("classTime", k.classTime);
        c.put("areaName", "在线");
        c.put("lesson", String.valueOf(k.lessonCount));
        c.put("hadLessonNum", String.valueOf(given));
        c.put("remainingLessonNum", String.valueOf(k.lessonCount - given));
        c.put("remainingPrice", String.valueOf(k.price * (k.lessonCount - given) / k.lessonCount));
        c.put("remainingLessonWithFinishedNum", String.valueOf(k.lessonCount));
        c.put("remainingWithFinishedPrice", String.valueOf(k.price));
        c.put("buyType", buyType);
        c.put("buyTypeText", buyType == 1 ? "整期" : "剩余课次");
        c.put("isBuyTypeChangeable", given > 0);
        c.put("isClassChangeable", false);
        c.put("isRemovable", true);
        c.put("isReservedForOldStudent", false);
        c.put("teachers", List.of(Map.of("name", k.teacher, "kind", "0", "avatar", "")));
        Map<String, Object> part = buyType == 1 ? part(k, 1, k.lessonCount) : part(k, given + 1, k.lessonCount - given);
        part.put("isEnable", !bought && k.seats > 0);
        part.put("isPurchased", bought);
        part.put("disabledTips", bought ? "已购买" : k.seats > 0 ? "" : "班级已满");
        c.put("items", List.of(part));
        c.put("complimentaryCourses", List.of());
        return c;
    }

    /** The lessons bought of a class, from the first bought, as the app's GSShoppingDivClassItem. */
    static Map<String, Object> part(Shop.Klass k, int first, int lessons) {
        Map<String, Object> p = new LinkedHashMap<>();
        p.put("section", "第" + first + "-" + (first + lessons - 1) + "讲");
        p.put("startLessonNo", String.valueOf(first));
        p.put("endLessonNo", String.valueOf(first + lessons - 1));
        p.put("lessonNum", lessons);
        p.put("price", String.valueOf(k.price * lessons / k.lessonCount));
        return p;
    }

    /**
     * The price (the app's GSCalcPrice) of the entries asked for: each a class code with the lessons
     * bought (lessonNum, or the sum of its parts' lessonNum) from startLessonNo (none: the last ones).
     * The coupons are the chosen ones, or (none chosen yet) the largest usable one; they are kept as
     * the student's choice for the order. A long-term class comes with books, sent to a delivery address.
     */
    static Map<String, Object> price(Shop shop, String studentCode, JSONArray entries, List<String> chosen) throws ApiError {
        if (entries == null || entries.isEmpty()) throw new ApiError(1, "请先选择想要购买的课程");
        List<Map<String, Object>> items = new ArrayList<>();
        int total = 0;
        boolean books = false;
        for (Object e : entries) {
            JSONObject entry = (JSONObject) e;
            Shop.Klass k = klass(shop, entry.getString("classCode"));
            int lessons = entry.getIntValue("lessonNum");
            JSONArray parts = entry.getJSONArray("items");
            if (parts != null) for (Object p : parts) lessons += ((JSONObject) p).getIntValue("lessonNum");
            if (lessons <= 0 || lessons > k.lessonCount) lessons = k.lessonCount;
            int first = entry.getIntValue("startLessonNo");
            if (first < 1 || first + lessons - 1 > k.lessonCount) first = k.lessonCount - lessons + 1;
            books |= k.termType == 0;
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("classCode", k.code);
            item.put("className", k.name);
            item.put("semester", MainEndpoints.semester(k));
            item.put("wayOfTeaching", "3");
            item.put("classTime", k.classTime);
            item.put("areaName", "在线");
            item.put("buyTypeText", lessons == k.lessonCount ? "整期" : "剩余课次");
            item.put("teachers", List.of(Map.of("name", k.teacher)));
            item.put("items", List.of(part(k, first, lessons)));
            item.put("complimentaryCourses", List.of());
            items.add(item);
            total += k.price * lessons / k.lessonCount;
        }
        Shop.Account a = shop.account(studentCode);
        List<Shop.Coupon> usable = new ArrayList<>();
        for (Shop.Coupon c : a.coupons) {
            if (c.status == 1 && c.expiresOn < System.currentTimeMillis()) c.status = 3;
            if (c.status == 1 && c.amount <= total) usable.add(c);
        }
        List<Shop.Coupon> selected = new ArrayList<>();
        for (Shop.Coupon c : usable) {
            if (chosen == null ? selected.isEmpty() || c.amount > selected.get(0).amount : chosen.contains(c.id)) {
                if (chosen == null) selected.clear();
                selected.add(c);
            }
        }
        int off = 0;
        List<String> ids = new ArrayList<>();
        List<Map<String, Object>> owned = new ArrayList<>();
        for (Shop.Coupon c : selected) {
            off += c.amount;
            ids.add(c.id);
        }
        off = Math.min(off, total);
        for (Shop.Coupon c : usable) {
            Map<String, Object> o = new LinkedHashMap<>();
            o.put("couponId", c.id);
            o.put("name", c.name);
            o.put("amount", String.valueOf(c.amount));
            o.put("selected", ids.contains(c.id));
            owned.add(o);
        }
        a.chosenCoupons.clear();
        a.chosenCoupons.addAll(ids);
        Map<String, Object> status = new LinkedHashMap<>();
        status.put("useableNum", usable.size());
        status.put("selectedNum", ids.size());
        status.put("amount", off);
        status.put("tips", ids.isEmpty() ? "未使用优惠券" : "已选" + ids.size() + "张");
        status.put("selectedCouponIds", ids);
        status.put("ownedCoupons", owned);
        Map<String, Object> price = new LinkedHashMap<>();
        price.put("items", items);
        price.put("classNum", String.valueOf(items.size()));
        price.put("totalManageFee", 0);
        price.put("totalDeposit", 0);
        price.put("complimentaryCoursesNum", 0);
        price.put("totalPrice", String.valueOf(total));
        price.put("couponUsedStatus", status);
        price.put("amountPayable", String.valueOf(total - off));
        price.put("maxGoldCoinAmount", String.valueOf(total - off));
        price.put("needDeliveryAddress", books);
        price.put("orderType", "0");
        return price;
    }

    private static Shop.Record record(String name, int amount) {
        Shop.Record r = new Shop.Record();
        r.name = name;
        r.amount = amount;
        return r;
    }

    private static Shop.Klass klass(Shop shop, String code) throws ApiError {
        Shop.Klass k = shop.klass(code);
        if (k == null) throw new ApiError(1, "班级不存在");
        return k;
    }
}
