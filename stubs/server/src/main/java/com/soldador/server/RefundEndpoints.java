/*
 * The backend stand-in's endpoints of leaving a class and refunds (ids of the shared docs' api.md;
 * X28, X29 and S90 have no path in the app's tree: these are this build's, in ApiService).
 * A class of a paid order can be left while it has lessons to come: the other classes of its
 * subject bought in the same order go with it (linked classes). What a class refunds: its share of
 * the order's paid amount less what the lessons already given used up (paid / lessons x given,
 * the fee rule the refund form shows: paid, used, refundable). A request (S90, its body AES-encrypted
 * with the app's key) marks each class of it as being refunded in its order; withdrawing the
 * request (S60) gives the classes back to the order. The lessons given are those of the study
 * module (StudyEndpoints). The card code of a class is its class code.
 * Price-difference refunds (S61-S63): a class whose price fell after it was paid refunds its paid
 * share less the lessons given at the paid unit price ("offline") less the lessons to come at the
 * new price ("online"), the rule the app's note shows; once, to the balance (at once, with a balance
 * record) or back the way paid (a bank card for a payment other than WeChat or Alipay).
 * Refund accounts (S64, S65): a submitted request to leave a class waits for the payee's bank card;
 * the card, once given, is kept on the request's line.
 */
package com.soldador.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.soldador.server.StandInServer.ApiError;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class RefundEndpoints {

    private RefundEndpoints() {
    }

    /** The app's key of encrypted bodies (BaseRepository.AES_KEY). */
    static final String AES_KEY = "SoldadorStudent1";

    /** The refund reasons the form offers (name shown, value sent as Cause). */
    static final String[][] REASONS = {{"上课时间冲突", "1"}, {"课程难度不合适", "2"}, {"对老师不满意", "3"}, {"其他原因", "4"}};

    static void register(StandInServer server) {
        Store store = server.store();
        Shop shop = store.shop;

        // X28: the classes that go with the cards asked (same order, same subject), not asked themselves
        server.on("api/V3/ApplyWithdraw/RetiredLinkCourse", call -> {
            Store.Student s = call.student();
            List<String> cards = cards(call);
            List<Map<String, Object>> linked = new ArrayList<>();
            for (String card : cards) {
                Shop.Order o = paidOrderOf(shop, s.code, card);
                for (Shop.Klass k : o.items) {
                    if (!cards.contains(k.code) && k.subject.equals(shop.klass(card).subject) && leavable(shop, s.code, o, k)) {
                        linked.add(Map.of("cardCode", k.code, "className", k.name));
                    }
                }
            }
            return linked;
        });

        // X29: what leaving the cards' classes refunds (GSRetireCalcFee)
        server.on("api/V3/ApplyWithdraw/CalcFee", call -> {
            Store.Student s = call.student();
            List<Map<String, Object>> items = new ArrayList<>();
            int total = 0;
            for (String card : cards(call)) {
                Map<String, Object> item = refundLine(shop, s.code, card);
                total += (Integer) item.remove("refund");
                items.add(item);
            }
            List<Map<String, Object>> reasons = new ArrayList<>();
            for (String[] r : REASONS) reasons.add(Map.of("name", r[0], "value", r[1]));
            Map<String, Object> fee = new LinkedHashMap<>();
            fee.put("totalAmount", String.valueOf(total));
            fee.put("totalGold", "0");
            fee.put("possibleReasons", reasons);
            fee.put("items", items);
            return fee;
        });

        // S90: the request to leave the classes of Items and the classes that go with them (as X28), with a
        // reason (Cause) and the feedback (Reason)
        server.on("api/V3/ApplyWithdraw/SubmitApplyWithdraw", call -> {
            Store.Student s = call.student();
            JSONObject form = decrypt(call.body);
            if (!s.code.equals(form.getString("StudentCode"))) throw new ApiError(1, "学员不存在");
            String cause = form.getString("Cause");
            boolean known = false;
            for (String[] r : REASONS) known |= r[1].equals(cause);
            if (!known) throw new ApiError(1, "请选择退费原因");
            String reason = form.getString("Reason");
            if (reason == null || reason.trim().isEmpty()) throw new ApiError(1, "请填写退班原因");
            JSONArray asked = form.getJSONArray("Items");
            if (asked == null || asked.isEmpty()) throw new ApiError(1, "请选择退费班级");
            List<String> cards = new ArrayList<>();
            for (int i = 0; i < asked.size(); i++) cards.add(asked.getJSONObject(i).getString("cardCode"));
            for (int i = 0; i < asked.size(); i++) {
                Shop.Order o = paidOrderOf(shop, s.code, cards.get(i));
                for (Shop.Klass k : o.items) {
                    if (!cards.contains(k.code) && k.subject.equals(shop.klass(cards.get(i)).subject) && leavable(shop, s.code, o, k)) cards.add(k.code);
                }
            }
            Shop.Withdrawal w = request(shop, s.code, cause, reason, cards);
            return Map.of("applyId", w.applyId);
        });

        // S59: a request's detail for one of its classes (GSQuitOrderDetail)
        server.on("api/V5/WebOrder/RefundOrderDetail", call -> {
            Shop.Withdrawal w = withdrawal(shop, call.student().code, call.required("orderId"));
            Map<String, Object> line = line(w, call.required("cardCode"));
            Shop.Klass k = shop.klass((String) line.get("cardCode"));
            Map<String, Object> klass = new LinkedHashMap<>();
            klass.put("className", k.name);
            klass.put("semester", MainEndpoints.semester(k));
            klass.put("wayOfTeaching", "3");
            klass.put("classTime", k.classTime);
            klass.put("lessonNum", String.valueOf(k.lessonCount));
            klass.put("remainingLesson", line.get("remainLesson"));
            klass.put("teachers", List.of(Map.of("name", k.teacher)));
            Map<String, Object> d = new LinkedHashMap<>();
            d.put("status", w.status);
            d.put("statusTime", w.logs.get(0).get("createdOn"));
            d.put("refundedClass", klass);
            d.put("logs", w.logs);
            d.put("lesson", line.get("regLessonNum"));
            d.put("remainingLesson", line.get("remainLesson"));
            d.put("realPayAmount", line.get("realPay"));
            d.put("usedAmount", line.get("usedAmount"));
            d.put("amount", line.get("amount"));
            d.put("realPayGold", "0");
            d.put("usedGold", "0");
            d.put("gold", "0");
            return d;
        });

        // S60: withdraws a submitted request; its classes are the order's again
        server.on("api/V3/ApplyWithdraw/CancelApplyWithdraw", call -> {
            Shop.Withdrawal w = withdrawal(shop, call.student().code, call.required("ApplyId"));
            line(w, call.required("CardCode"));
            synchronized (shop) {
                if (!"0".equals(w.status)) throw new ApiError(1, "该申请已在处理中，不可撤销");
                w.status = "5";
                log(w, "已撤销退班申请");
            }
            return Map.of("orderCode", w.applyId);
        });

        // S61: the classes with a price difference to refund
        server.on("api/Rebate/RebateItems", call -> {
            Store.Student s = MainEndpoints.studentOf(store, call.required("studentCode"));
            List<Map<String, Object>> items = new ArrayList<>();
            for (String card : shop.enrolled(s.code)) {
                Map<String, Object> item = rebateLine(shop, s.code, card);
                if (item != null) items.add(item);
            }
            return Map.of("executedItems", items);
        });

        // S62: refunds the cards' differences to the balance (Type 2) or back the way paid (Type 1)
        server.on("api/Rebate/ApplyRebate", call -> {
            Store.Student s = call.student();
            String type = call.required("Type");
            if (!"1".equals(type) && !"2".equals(type)) throw new ApiError(1, "请先选择一种退款方式");
            Shop.Rebate r = new Shop.Rebate();
            int total = 0;
            for (String card : cards(call)) {
                Map<String, Object> item = rebateLine(shop, s.code, card);
                if (item == null) throw new ApiError(1, "该班级没有可退的差额");
                if ("1".equals(type) && !((List<?>) item.get("offlinePayments")).isEmpty()
                        && (call.param("CreditCardNo") == null || call.param("CardHolder") == null || call.param("BankOfDeposit") == null)) {
                    throw new ApiError(1, "请先输入银行卡信息");
                }
                Shop.Klass k = shop.klass(card);
                int amount = (Integer) item.get("rebateAmount");
                Map<String, Object> line = new LinkedHashMap<>();
                line.put("classCode", k.code);
                line.put("className", k.name);
                line.put("semester", MainEndpoints.semester(k));
                line.put("wayOfTeaching", "3");
                line.put("type", type);
                line.put("rebateAmount", String.valueOf(amount));
                line.put("createdOn", MainEndpoints.time(r.createdOn));
                line.put("details", "2".equals(type) ? List.of(Map.of("createdOn", MainEndpoints.time(r.createdOn), "acountType", "账户余额")) : List.of());
                r.items.add(line);
                total += amount;
            }
            synchronized (shop) {
                r.applyId = "R" + (8000 + shop.rebates.size());
                r.studentCode = s.code;
                r.type = type;
                r.status = "2".equals(type) ? "2" : "0";
                for (Map<String, Object> line : r.items) line.put("status", r.status);
                shop.rebates.add(0, r);
                if ("2".equals(type)) {
                    Shop.Account a = shop.account(s.code);
                    a.balance += total;
                    Shop.Record record = new Shop.Record();
                    record.name = "差额退款" + r.applyId;
                    record.amount = total;
                    a.balanceRecords.add(0, record);
                }
            }
            return Map.of("rebatedAmount", String.valueOf(total));
        });

        // S63: the student's price-difference refunds, newest first, each with its classes
        server.on("api/Rebate/Logs", call -> {
            Store.Student s = MainEndpoints.studentOf(store, call.required("studentCode"));
            List<Map<String, Object>> logs = new ArrayList<>();
            synchronized (shop) {
                for (Shop.Rebate r : shop.rebates) {
                    if (r.studentCode.equals(s.code)) logs.add(Map.of("applyId", r.applyId, "items", r.items));
                }
            }
            return logs;
        });

        // S64: the lines of the student's submitted requests that still wait for a bank card
        server.on("api/refundbyfinancedept/cancompleterefundaccountorders", call -> {
            Store.Student s = MainEndpoints.studentOf(store, call.required("studentCode"));
            List<Map<String, Object>> orders = new ArrayList<>();
            synchronized (shop) {
                for (Shop.Withdrawal w : shop.withdrawals) {
                    if (!w.studentCode.equals(s.code) || !"0".equals(w.status)) continue;
                    for (Map<String, Object> line : w.items) {
                        if (line.containsKey("account")) continue;
                        Map<String, Object> order = new LinkedHashMap<>();
                        order.put("id", w.applyId + "-" + line.get("cardCode"));
                        order.put("className", line.get("className"));
                        order.put("cardCode", line.get("cardCode"));
                        order.put("amount", line.get("amount"));
                        order.put("isSelect", false);
                        orders.add(order);
                    }
                }
            }
            return orders;
        });

        // S65: the payee and bank card for the lines named (RefundIds)
        server.on("api/refundbyfinancedept/completerefundaccount", call -> {
            Store.Student s = call.student();
            String name = call.required("Name");
            String cardNo = call.required("CardNo");
            String bank = call.required("BankOfDeposit");
            if (name.length() < 2) throw new ApiError(1, "收款人至少2个字");
            if (!cardNo.matches("\\d{16,}")) throw new ApiError(1, "请输入至少16位银行卡号");
            JSONArray ids = call.json.getJSONArray("RefundIds");
            if (ids == null || ids.isEmpty()) throw new ApiError(1, "请选择退费订单");
            synchronized (shop) {
                List<Map<String, Object>> lines = new ArrayList<>();
                for (int i = 0; i < ids.size(); i++) {
                    String id = ids.getString(i);
                    int dash = id.indexOf('-');
                    Shop.Withdrawal w = dash < 0 ? null : withdrawal(shop, s.code, id.substring(0, dash));
                    if (w == null || !"0".equals(w.status)) throw new ApiError(1, "退费订单不存在");
                    Map<String, Object> line = line(w, id.substring(dash + 1));
                    if (line.containsKey("account")) throw new ApiError(1, "该订单已填写退费账户");
                    lines.add(line);
                }
                for (Map<String, Object> line : lines) line.put("account", Map.of("name", name, "cardNo", cardNo, "bank", bank));
            }
            return null;
        });
    }

    /**
     * The price difference a student's class refunds (GSComingIntoEffectItems, rebateAmount an int),
     * null when it has none: not a paid class any more, already refunded, being left, or no fall in price.
     */
    static Map<String, Object> rebateLine(Shop shop, String studentCode, String card) {
        Shop.Order o;
        try {
            o = paidOrderOf(shop, studentCode, card);
        } catch (ApiError e) {
            return null;
        }
        Shop.Klass k = shop.klass(card);
        synchronized (shop) {
            for (Shop.Rebate r : shop.rebates) {
                if (!r.studentCode.equals(studentCode)) continue;
                for (Map<String, Object> line : r.items) if (card.equals(line.get("classCode"))) return null;
            }
        }
        if (openRequest(shop, studentCode, card) != null) return null;
        int paid = paidShare(o, k);
        int bought = (int) o.parts.get(k.code).get("lessonNum");
        int used = lessonsUsed(o, k);
        // the lessons bought at the class's price now (as OrderEndpoints.part prices them), over those of them still to come
        int now = k.price * bought / k.lessonCount;
        int rebate = (paid - now) * (bought - used) / bought;
        if (rebate <= 0) return null;
        int offline = paid * used / bought;
        int online = paid - offline - rebate;
        Map<String, Object> item = new LinkedHashMap<>();
        item.put("cardCode", k.code);
        item.put("className", k.name);
        item.put("classTime", k.classTime);
        item.put("semester", MainEndpoints.semester(k));
        item.put("wayOfTeaching", "3");
        item.put("teachers", List.of(Map.of("name", k.teacher)));
        item.put("paymentAmount", String.valueOf(paid));
        item.put("offlineAmount", String.valueOf(offline));
        item.put("onlineAmount", String.valueOf(online));
        item.put("rebateAmount", rebate);
        item.put("offlinePayments", "微信支付".equals(o.payTypeName) || "支付宝".equals(o.payTypeName) ? List.of() : List.of(o.payTypeName));
        return item;
    }

    /** A new request (submitted) to leave the classes of these cards. */
    public static Shop.Withdrawal request(Shop shop, String studentCode, String cause, String reason, List<String> cards) throws ApiError {
        Shop.Withdrawal w = new Shop.Withdrawal();
        for (String card : cards) {
            Map<String, Object> line = refundLine(shop, studentCode, card);
            line.remove("refund");
            line.put("orderId", paidOrderOf(shop, studentCode, card).orderId);
            w.items.add(line);
        }
        synchronized (shop) {
            w.applyId = "W" + (7000 + shop.withdrawals.size());
            w.studentCode = studentCode;
            w.cause = cause;
            w.reason = reason;
            log(w, "退班申请已提交，等待审核");
            shop.withdrawals.add(w);
        }
        return w;
    }

    /**
     * The leave-class state of a class of an order's detail (S52): applyDropStatus "3" while a
     * request on it is open (with its id), "2" while it can be left, none else; and its transfers.
     */
    static void dropState(Shop shop, Shop.Order o, Shop.Klass k, Map<String, Object> c) {
        c.put("cardCode", k.code);
        Shop.Withdrawal w = openRequest(shop, o.studentCode, k.code);
        if (w != null) {
            c.put("applyDropStatus", "3");
            c.put("applyWithdrawOrderId", w.applyId);
        } else if (leavable(shop, o.studentCode, o, k)) {
            c.put("applyDropStatus", "2");
        }
        c.put("transferTimes", String.valueOf(k.lessonCount >= 6 ? 2 : 1));
        c.put("transferTimesBalance", String.valueOf(Math.max(0, TransferEndpoints.transfersLeft(shop, o.studentCode, k))));
    }

    /** The lessons of a class already given (the study module's lessons that have ended). */
    public static int lessonsGiven(Shop.Klass k) {
        int n = 0;
        for (StudyEndpoints.Lesson l : StudyEndpoints.lessonsOf(k)) if (l.ended()) n++;
        return n;
    }

    /** The lessons given among those bought (a class bought for its lessons to come has had none of its own given at first). */
    static int lessonsUsed(Shop.Order o, Shop.Klass k) {
        Map<String, Object> part = o.parts.get(k.code);
        int first = Integer.parseInt((String) part.get("startLessonNo"));
        return Math.min((int) part.get("lessonNum"), Math.max(0, lessonsGiven(k) - first + 1));
    }

    /** What the class of a card refunds now, as the form shows it (GSLessonsRecordItem), and "refund" (int). */
    static Map<String, Object> refundLine(Shop shop, String studentCode, String card) throws ApiError {
        Shop.Order o = paidOrderOf(shop, studentCode, card);
        Shop.Klass k = shop.klass(card);
        if (!leavable(shop, studentCode, o, k)) {
            throw new ApiError(1, openRequest(shop, studentCode, card) != null ? "该班级已提交退班申请" : "该班级已结课，不可退班");
        }
        int paid = paidShare(o, k);
        int given = lessonsGiven(k);
        int bought = (int) o.parts.get(k.code).get("lessonNum");
        int used = paid * lessonsUsed(o, k) / bought;
        Map<String, Object> line = new LinkedHashMap<>();
        line.put("cardCode", k.code);
        line.put("classCode", k.code);
        line.put("className", k.name);
        line.put("classTime", k.classTime);
        line.put("semester", MainEndpoints.semester(k));
        line.put("wayOfTeaching", "3");
        line.put("teacherNames", k.teacher);
        line.put("regLessonNum", String.valueOf(bought));
        line.put("remainLesson", String.valueOf(k.lessonCount - given));
        line.put("realPay", String.valueOf(paid));
        line.put("usedAmount", String.valueOf(used));
        line.put("realPayGold", "0");
        line.put("usedGold", "0");
        line.put("amount", String.valueOf(paid - used));
        line.put("gold", "0");
        line.put("refund", paid - used);
        return line;
    }

    /** A class's share of what its order paid (by the prices of the lessons bought when it was placed). */
    static int paidShare(Shop.Order o, Shop.Klass k) {
        int listed = 0;
        for (Shop.Klass i : o.items) listed += listedPrice(o, i);
        return listed == 0 ? 0 : (int) ((long) o.amount * listedPrice(o, k) / listed);
    }

    private static int listedPrice(Shop.Order o, Shop.Klass k) {
        return Integer.parseInt((String) o.parts.get(k.code).get("price"));
    }

    /** Whether a class of a paid order can be left: still studied, lessons to come, no open request. */
    static boolean leavable(Shop shop, String studentCode, Shop.Order o, Shop.Klass k) {
        return "1".equals(o.status) && shop.enrolled(studentCode).contains(k.code)
                && lessonsGiven(k) < k.lessonCount && openRequest(shop, studentCode, k.code) == null;
    }

    /** The student's paid order that bought the card's class. */
    static Shop.Order paidOrderOf(Shop shop, String studentCode, String card) throws ApiError {
        for (Shop.Order o : shop.orders(studentCode)) {
            if (!"1".equals(o.status)) continue;
            for (Shop.Klass k : o.items) if (k.code.equals(card) && shop.enrolled(studentCode).contains(card)) return o;
        }
        throw new ApiError(1, "没有该班级的听课卡");
    }

    static Shop.Withdrawal openRequest(Shop shop, String studentCode, String card) {
        synchronized (shop) {
            for (Shop.Withdrawal w : shop.withdrawals) {
                if (w.studentCode.equals(studentCode) && "0".equals(w.status)) {
                    for (Map<String, Object> line : w.items) if (card.equals(line.get("cardCode"))) return w;
                }
            }
        }
        return null;
    }

    private static Shop.Withdrawal withdrawal(Shop shop, String studentCode, String applyId) throws ApiError {
        synchronized (shop) {
            for (Shop.Withdrawal w : shop.withdrawals) {
                if (w.applyId.equals(applyId) && w.studentCode.equals(studentCode)) return w;
            }
        }
        throw new ApiError(1, "退费申请不存在");
    }

    private static Map<String, Object> line(Shop.Withdrawal w, String card) throws ApiError {
        for (Map<String, Object> line : w.items) if (card.equals(line.get("cardCode"))) return line;
        throw new ApiError(1, "该申请不含此班级");
    }

    private static void log(Shop.Withdrawal w, String text) {
        Map<String, Object> log = new LinkedHashMap<>();
        log.put("createdOn", MainEndpoints.time(System.currentTimeMillis()));
        log.put("log", text);
        w.logs.add(0, log);
    }

    /** The card codes a call names (CardCodes), at least one. */
    private static List<String> cards(StandInServer.Call call) throws ApiError {
        JSONArray codes = call.json.getJSONArray("CardCodes");
        List<String> cards = new ArrayList<>();
        for (int i = 0; codes != null && i < codes.size(); i++) {
            if (codes.getString(i) != null && !codes.getString(i).isEmpty()) cards.add(codes.getString(i));
        }
        if (cards.isEmpty()) throw new ApiError(1, "请选择班级");
        return cards;
    }

    /** An AES-encrypted body (Base64 of AES/ECB/PKCS5 with AES_KEY) as JSON. */
    private static JSONObject decrypt(String body) throws ApiError {
        try {
            javax.crypto.Cipher cipher = javax.crypto.Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(javax.crypto.Cipher.DECRYPT_MODE, new javax.crypto.spec.SecretKeySpec(AES_KEY.getBytes(StandardCharsets.UTF_8), "AES"));
            return JSON.parseObject(new String(cipher.doFinal(Base64.getDecoder().decode(body.trim())), StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new ApiError(1, "请求无法解密");
        }
    }
}
