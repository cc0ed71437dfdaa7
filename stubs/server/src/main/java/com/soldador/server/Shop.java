/*
 * The stand-in's classes and what students do with them: the class catalogue (a long-term and a
 * short-term class per grade and subject), each student's cart, orders and enrolled classes, and
 * the money side of the account: balance, gold coins and coupons, each with its records.
 */
package com.soldador.server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Shop {

    /** A class that students can buy: termType 0 long-term (a term), 1 short-term (a holiday). */
    public static class Klass {
        public String code;
        public String name;
        public String subject;
        public String subjectName;
        public int grade;
        public int termType;
        public int price;
        public int lessonCount;
        public String teacher;
        public String classTime;
        /** Seats left; a class with none left takes no more sign-ups. */
        public int seats = 30;
        /** Sign-up has ended: a class that followers keep as expired. */
        public boolean ended;
    }

    /** A student's evaluation of a class. */
    public static class Evaluation {
        public String studentName;
        public int stars;
        public String opinion;
        public String createdOn;
    }

    /** An order of a student: status "0" waiting for payment, "1" paid, "2" cancelled. */
    public static class Order {
        public String orderId;
        public String studentCode;
        public String status = "0";
        public int amount;
        public long createdOn = System.currentTimeMillis();
        public long payTime;
        public long cancelOn;
        public String payTypeName = "";
        public final List<Klass> items = new ArrayList<>();
        /**
         * The lessons bought of each class, by class code, at their price when the order was placed (a
         * class's price can fall later): OrderEndpoints.part's section, first and last lesson, lessonNum, price.
         */
        public final Map<String, Map<String, Object>> parts = new LinkedHashMap<>();
        /** A transfer's class left (its enrolment moves to the order's class when the order is paid); null for a purchase. */
        public Klass transferOut;
        /** Where the order's books go (GSAddress fields); null for an order without books. */
        public Map<String, Object> deliveryAddress;
        /** The courier's waybill of the order's books once sent (Shop.send), and when; null before. */
        public String waybill;
        public long sentOn;
    }

    /**
     * A request to leave classes with a refund (RefundEndpoints): status "0" submitted (can be
     * withdrawn), "5" withdrawn; one line per class, each with what it refunds; logs newest first.
     */
    public static class Withdrawal {
        public String applyId;
        public String studentCode;
        public String status = "0";
        public String cause;
        public String reason;
        public long createdOn = System.currentTimeMillis();
        public final List<Map<String, Object>> items = new ArrayList<>();
        public final List<Map<String, Object>> logs = new ArrayList<>();
    }

    /**
     * A price-difference refund (RefundEndpoints): its classes, type "1" back the way paid (status
     * "0" to refund) or "2" to the balance (status "2", arrived), when; one line per class.
     */
    public static class Rebate {
        public String applyId;
        public String studentCode;
        public String type;
        public String status;
        public long createdOn = System.currentTimeMillis();
        public final List<Map<String, Object>> items = new ArrayList<>();
    }

    /** A coupon of a student: status 1 unused, 2 used, 3 expired; it takes amount yuan off an order. */
    public static class Coupon {
        public String id;
        public String name;
        public int amount;
        public int status = 1;
        public long expiresOn;
        public long usedOn;
    }

    /** A change of a student's balance or gold coins (or a redemption, with its code): what for, by how much (signed), when. */
    public static class Record {
        public String name;
        public int amount;
        public String code;
        public long on = System.currentTimeMillis();
    }

    /** A student's money: balance in yuan, gold coins (one a yuan), coupons and their records. */
    public static class Account {
        public int balance;
        public int goldCoins;
        public final List<Coupon> coupons = new ArrayList<>();
        public final List<Record> balanceRecords = new ArrayList<>();
        public final List<Record> goldRecords = new ArrayList<>();
        public final List<Record> redeemRecords = new ArrayList<>();
        /** The coupons chosen at the student's last price calculation, taken by the next order. */
        public final List<String> chosenCoupons = new ArrayList<>();
    }

    /** A student's diagnosis result: the paper (its class's class type), when, the share answered right. */
    public static class Result {
        public Klass paper;
        public String answerDate;
        public int accuracyRate;
    }

    static final String[][] SUBJECTS = {{"1", "语文"}, {"2", "数学"}, {"3", "英语"}, {"4", "物理"}};

    public final List<Klass> classes = new ArrayList<>();
    private final Map<String, List<String>> carts = new LinkedHashMap<>();
    private final Map<String, List<Order>> orders = new LinkedHashMap<>();
    private final Map<String, List<String>> enrolled = new LinkedHashMap<>();
    private final Map<String, List<String>> followed = new LinkedHashMap<>();
    private final Map<String, List<Evaluation>> evaluations = new LinkedHashMap<>();
    private final Map<String, Account> accounts = new LinkedHashMap<>();
    private final Map<String, List<Result>> results = new LinkedHashMap<>();
    /** Redeem codes not yet redeemed: a coupon's code gives a copy of the coupon, a course-experience card's code its class. */
    public final Map<String, Coupon> couponCodes = new LinkedHashMap<>();
    public final Map<String, Klass> cardCodes = new LinkedHashMap<>();
    public final List<Withdrawal> withdrawals = new ArrayList<>();
    public final List<Rebate> rebates = new ArrayList<>();
    private final Map<String, List<Klass>> gifts = new LinkedHashMap<>();
    /** How a class of a student's cart is bought, by student code + "/" + class code: 1 whole (unset), 0 its lessons to come. */
    public final Map<String, Integer> buyTypes = new java.util.concurrent.ConcurrentHashMap<>();
    /** Seconds of a lesson's video a student has watched, by student code + "/" + video id. */
    public final Map<String, Integer> watched = new java.util.concurrent.ConcurrentHashMap<>();
    /** Trial lessons taken (a course-experience card), by student code + "/" + class code: the lesson's number. */
    public final Map<String, Integer> trials = new java.util.concurrent.ConcurrentHashMap<>();
    /** The learning reports a student has opened, by card code (StudyEndpoints.cardCode). */
    public final java.util.Set<String> reportsRead = java.util.concurrent.ConcurrentHashMap.newKeySet();
    private int nextOrder = 5000;

    Shop() {
        for (int grade = 1; grade <= 12; grade++) {
            for (String[] subject : subjectsOf(grade)) {
                for (int term = 0; term <= 1; term++) {
                    Klass k = new Klass();
                    k.code = "C" + grade + "-" + subject[0] + "-" + term;
                    k.subject = subject[0];
                    k.subjectName = subject[1];
                    k.grade = grade;
                    k.termType = term;
                    k.name = Store.gradeName(grade) + subject[1] + (term == 0 ? "秋季班" : "寒假班");
                    k.price = term == 0 ? 1800 + 100 * grade : 600;
                    k.lessonCount = term == 0 ? 15 : 5;
                    k.teacher = subject[1] + "老师";
                    k.classTime = term == 0 ? "每周六 09:00-11:00" : "每天 14:00-16:00";
                    classes.add(k);
                }
            }
        }
    }

    /** The subjects taught in a grade: physics from grade 8 on. */
    public static List<String[]> subjectsOf(int grade) {
        List<String[]> list = new ArrayList<>();
        for (String[] s : SUBJECTS) if (!"4".equals(s[0]) || grade >= 8) list.add(s);
        return list;
    }

    /** Gives a student a class free of charge (a gifted class: its lessons are videos). */
    public synchronized void gift(String studentCode, Klass k) {
        gifts.computeIfAbsent(studentCode, c -> new ArrayList<>()).add(k);
    }

    public synchronized List<Klass> gifted(String studentCode) {
        return new ArrayList<>(gifts.getOrDefault(studentCode, List.of()));
    }

    public synchronized Klass klass(String code) {
        for (Klass k : classes) if (k.code.equals(code)) return k;
        return null;
    }

    public synchronized List<Klass> classesOf(int grade, String subject, Integer termType) {
        List<Klass> list = new ArrayList<>();
        for (Klass k : classes) {
            if (k.grade == grade && (subject == null || subject.equals(k.subject))
                    && (termType == null || k.termType == termType)) list.add(k);
        }
        return list;
    }

    /** Classes whose name holds the keyword. */
    public synchronized List<Klass> search(String keyword) {
        List<Klass> list = new ArrayList<>();
        for (Klass k : classes) if (keyword != null && !keyword.isEmpty() && k.name.contains(keyword)) list.add(k);
        return list;
    }

    public synchronized List<String> cart(String studentCode) {
        return carts.computeIfAbsent(studentCode, c -> new ArrayList<>());
    }

    public synchronized List<Order> orders(String studentCode) {
        return orders.computeIfAbsent(studentCode, c -> new ArrayList<>());
    }

    public synchronized Order order(String orderId) {
        for (List<Order> list : orders.values()) for (Order o : list) if (o.orderId.equals(orderId)) return o;
        return null;
    }

    /** A new order (waiting for payment) for these classes, each bought whole. */
    public synchronized Order placeOrder(String studentCode, List<Klass> items) {
        Order o = new Order();
        o.orderId = "D" + (nextOrder++);
        o.studentCode = studentCode;
        o.items.addAll(items);
        for (Klass k : items) o.amount += k.price;
        for (Klass k : items) o.parts.put(k.code, OrderEndpoints.part(k, 1, k.lessonCount));
        orders(studentCode).add(0, o);
        return o;
    }

    /** Seconds an order waits for payment; after that it is closed. */
    public static final int PAY_SECONDS = 30 * 60;

    /** Seconds left to pay an order; an order past its time is closed here. */
    public synchronized long secondsToPay(Order o) {
        if (!"0".equals(o.status)) return 0;
        long left = PAY_SECONDS - (System.currentTimeMillis() - o.createdOn) / 1000;
        if (left <= 0) cancel(o);
        return Math.max(0, left);
    }

    public synchronized void cancel(Order o) {
        o.status = "2";
        o.cancelOn = System.currentTimeMillis();
    }

    /** Pays an order: its classes become the student's. */
    public synchronized void pay(Order o, String payTypeName) {
        o.status = "1";
        o.payTypeName = payTypeName;
        o.payTime = System.currentTimeMillis();
        for (Klass k : o.items) if (!enrolled(o.studentCode).contains(k.code)) enrolled(o.studentCode).add(k.code);
        if (o.transferOut != null) enrolled(o.studentCode).remove(o.transferOut.code);
    }

    /** Hands an order's books to the courier (a host not rebuilt here; a test plays it, as Shop.pay the payer). */
    public synchronized void send(Order o) {
        o.waybill = "SF" + o.orderId.substring(1) + "0001";
        o.sentOn = System.currentTimeMillis();
    }

    /** How many students study a class. */
    public synchronized int enrolledCount(String classCode) {
        int n = 0;
        for (List<String> codes : enrolled.values()) if (codes.contains(classCode)) n++;
        return n;
    }

    public synchronized Account account(String studentCode) {
        return accounts.computeIfAbsent(studentCode, c -> new Account());
    }

    public synchronized List<String> enrolled(String studentCode) {
        return enrolled.computeIfAbsent(studentCode, c -> new ArrayList<>());
    }

    /** The classes a student follows, in the order followed. */
    public synchronized List<String> followed(String studentCode) {
        return followed.computeIfAbsent(studentCode, c -> new ArrayList<>());
    }

    /** How many students follow a class. */
    public synchronized int followers(String classCode) {
        int n = 0;
        for (List<String> list : followed.values()) if (list.contains(classCode)) n++;
        return n;
    }

    /** The evaluations of a class, newest first. */
    public synchronized List<Evaluation> evaluations(String classCode) {
        return evaluations.computeIfAbsent(classCode, c -> new ArrayList<>());
    }

    /** A student's diagnosis results, newest first. */
    public synchronized List<Result> results(String studentCode) {
        return results.computeIfAbsent(studentCode, c -> new ArrayList<>());
    }

    /** The class type of a class: its grade, subject and term type. */
    public static String classTypeCode(Klass k) {
        return "T" + k.grade + "-" + k.subject + "-" + k.termType;
    }
}
