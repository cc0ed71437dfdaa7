/*
 * The backend stand-in's endpoints behind the main screen and its tabs (home, recommend, search,
 * study, mine) and the orders, over the stand-in's Shop; ids in the comments are those of the
 * shared docs' api.md. Paths the app's tree does not hold are those its Retrofit interfaces give.
 */
package com.soldador.server;

import com.soldador.server.StandInServer.ApiError;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

final class MainEndpoints {

    private MainEndpoints() {
    }

    static void register(StandInServer server) {
        Store store = server.store();
        Shop shop = store.shop;

        // R01: page elements to hide in web pages, by URL fragment; the stand-in serves no adverts
        server.on("api/V1/Advertisement/AdvertiseLabels", call -> new LinkedHashMap<>());

        // S89: unread messages of a kind ("0" notices, else class messages)
        server.on("api/V4/SelfService/UnreadMessageCount", call -> {
            Store.Student s = studentOf(store, call.required("studentCode"));
            return store.unreadMessages.getOrDefault(s.code + "/" + ("0".equals(call.param("kind")) ? "0" : "1"), 0);
        });

        // S29: entries in the student's cart
        server.on("api/V3/WebOrder/ShoppingCartItemsCount", call ->
                Map.of("count", String.valueOf(shop.cart(studentOf(store, call.required("studentCode")).code).size())));

        // S30: the subjects taught in a grade
        server.on("api/30/Class/Subjects", call -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (String[] s : Shop.subjectsOf(Integer.parseInt(call.required("grade")))) {
                list.add(Map.of("subject", s[0], "name", s[1]));
            }
            return list;
        });

        // S31: the home page's content (carousel, icons, guides, articles, adverts)
        server.on("api/30/App/Index", call -> store.homeIndex);

        // S32: the long-term classes of the grade that the student has not bought
        server.on("api/30/Class/Recommends", call -> {
            Store.Student s = studentOf(store, call.required("studentCode"));
            List<Map<String, Object>> list = new ArrayList<>();
            for (Shop.Klass k : shop.classesOf(Integer.parseInt(call.required("grade")), null, 0)) {
                if (!shop.enrolled(s.code).contains(k.code)) list.add(course(k));
            }
            return list;
        });

        // S33, S34: short-term (holiday) and long-term class types of the grade, a page of them
        server.on("api/30/Class/ClassTypes", call -> classTypes(shop, call, 1));
        server.on("api/30/Class/ZhuxianAggregations", call -> classTypes(shop, call, 0));

        // S35: search suggestions: the names of the classes that hold the keyword
        server.on("api/V4/Class/KeywordEntries", call -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (Shop.Klass k : shop.search(call.param("keyword"))) {
                list.add(Map.of("display", k.name, "keyword", k.name, "type", 0));
            }
            return list;
        });

        // X01: today's lessons of the student's classes (large live classes), started (lessonStartStatus
        // 1) from their beginning until they end
        server.on("api/V4/Study/TodayLessons", call -> {
            Store.Student s = studentOf(store, call.required("studentCode"));
            List<Map<String, Object>> today = new ArrayList<>();
            for (String code : store.shop.enrolled(s.code)) {
                for (StudyEndpoints.Lesson l : StudyEndpoints.lessonsOf(store.shop.klass(code))) {
                    if (!l.begin.toLocalDate().equals(java.time.LocalDate.now())) continue;
                    boolean started = !l.begin.isAfter(java.time.LocalDateTime.now()) && !l.ended();
                    today.add(Map.of("classCode", code, "lessonNo", l.no, "lessonName", l.name(),
                            "lessonStartStatus", started ? 1 : 0, "liveChannel", 3));
                }
            }
            // the trial banner: the student's valid trial lessons (StudyEndpoints.trials)
            int trials = StudyEndpoints.trials(shop, s, true).size();
            return Map.of("isHasExperienceClass", trials > 0, "experienceTips", trials > 0 ? "你有" + trials + "节体验课" : "",
                    "todayLessons", today);
        });

        // X03: the filters of the study tab: the subjects and ways of teaching of the student's classes
        server.on("api/V4/Study/CourseFilter", call -> {
            Store.Student s = studentOf(store, call.required("studentCode"));
            List<Map<String, Object>> subjects = new ArrayList<>();
            for (Shop.Klass k : studied(shop, s.code, call.param("classStatus"), null)) {
                Map<String, Object> subject = Map.of("id", Integer.parseInt(k.subject), "name", k.subjectName);
                if (!subjects.contains(subject)) subjects.add(subject);
            }
            Map<String, Object> filter = new LinkedHashMap<>();
            filter.put("xueKeList", subjects);
            filter.put("wayOfTeachingList", subjects.isEmpty() ? List.of() : List.of(Map.of("id", 3, "name", "在线")));
            filter.put("isHasFreeCourse", !shop.gifted(s.code).isEmpty());
            return filter;
        });

        // X04: a page of the student's classes (classStatus 1 learning, 4 ended; xueKe 0 all subjects)
        server.on("api/V4/Study/Courses", call -> {
            Store.Student s = studentOf(store, call.required("studentCode"));
            String xueKe = call.param("xueKe");
            List<Shop.Klass> all = studied(shop, s.code, call.param("classStatus"), "0".equals(xueKe) ? null : xueKe);
            return page(call, all, 15, k -> {
                Map<String, Object> c = new LinkedHashMap<>();
                c.put("classCode", k.code);
                c.put("cardCode", "K" + s.code + "-" + k.code);
                c.put("className", k.name);
                c.put("semester", Integer.parseInt(semester(k)));
                c.put("wayOfTeaching", 3);
                c.put("classStatus", 1);
                c.put("classStatusName", "学习中");
                c.put("isEnd", false);
                c.put("shortPrintTime", k.classTime);
                c.put("learnCount", RefundEndpoints.lessonsGiven(k));
                c.put("lessonAllCount", k.lessonCount);
                // the tour classroom (X11) of a class whose lessons have begun: the latest one begun
                int begun = 0;
                for (StudyEndpoints.Lesson l : StudyEndpoints.lessonsOf(k)) if (l.begun()) begun++;
                c.put("isMonitorClass", begun > 0);
                c.put("isLessonBegin", begun > 0);
                c.put("nextClassCode", k.code);
                c.put("nextLessonNo", String.valueOf(begun));
                c.put("teachers", List.of(Map.of("name", k.teacher, "kind", "1", "avatar", "", "code", "T" + k.subject)));
                c.put("qrCodeUrl", "");
                return c;
            });
        });

        // X07: a report to remind of: that of the first of the student's classes with ended lessons
        // whose report (X19) the student has not opened yet
        server.on("api/V4/Study/ReportReminder", call -> {
            Store.Student s = studentOf(store, call.required("studentCode"));
            for (String code : shop.enrolled(s.code)) {
                Shop.Klass k = shop.klass(code);
                String card = StudyEndpoints.cardCode(s, k);
                if (RefundEndpoints.lessonsGiven(k) > 0 && !shop.reportsRead.contains(card)) {
                    return Map.of("classCode", k.code, "cardCode", card, "className", k.name);
                }
            }
            return null;
        });

        // X10: free (gifted) courses, the classes given to the student (Shop.gift)
        server.on("api/V4/Study/FreeCourses", call -> {
            Store.Student s = studentOf(store, call.required("studentCode"));
            return page(call, shop.gifted(s.code), 15, k -> Map.of("id", k.code, "name", k.name, "printTime", k.classTime));
        });

        // X11: the recording of a lesson of a class the student studies, once the lesson has begun
        server.on("api/V4/Study/TourClassRoom", call -> {
            Store.Student s = studentOf(store, call.required("studentCode"));
            if (!shop.enrolled(s.code).contains(call.param("classCode"))) throw new ApiError(1, "未找到该班级");
            for (StudyEndpoints.Lesson l : StudyEndpoints.lessonsOf(shop.klass(call.param("classCode")))) {
                if (String.valueOf(l.no).equals(call.param("lessonNo")) && l.begun()) {
                    return Map.of("mediaUrl", call.base() + "video/" + l.klass.code + "-" + l.no + ".mp4");
                }
            }
            throw new ApiError(1, "本讲暂无录像");
        });

        // A page of classes, for the course list and the search results (the app's own path for
        // both): by keyword, grade, subject, term and class type; with no grade asked, the signed-in
        // student's grade comes first. Page 1 with withFilter also gives the filters
        server.on("api/V4/Class/Query", call -> {
            String keyword = call.param("keyword");
            String grade = call.param("grade");
            List<Shop.Klass> all = new ArrayList<>();
            for (Shop.Klass k : keyword == null || keyword.isEmpty() ? shop.classes : shop.search(keyword)) {
                if (matches(grade, String.valueOf(k.grade)) && matches(call.param("xueKe"), k.subject)
                        && matches(call.param("semester"), semester(k)) && matches(call.param("classTypeCode"), k.code)
                        && CourseEndpoints.taughtBy(k, call.param("teacherCode"))) all.add(k);
            }
            Store.Student me = store.student(String.valueOf(call.param("studentCode")));
            if ((grade == null || grade.isEmpty()) && me != null && me.grade != null) {
                all.sort(java.util.Comparator.comparing(k -> k.grade != me.grade));
            }
            Map<String, Object> page = page(call, all, 20, MainEndpoints::course);
            if ("true".equals(call.param("withFilter"))) {
                List<Map<String, Object>> subjects = new ArrayList<>();
                for (String[] sub : Shop.SUBJECTS) subjects.add(Map.of("name", sub[1], "value", sub[0]));
                List<Map<String, Object>> grades = new ArrayList<>();
                for (int g = 1; g <= 12; g++) grades.add(Map.of("name", Store.gradeName(g), "value", String.valueOf(g)));
                Map<String, Object> filter = new LinkedHashMap<>();
                filter.put("subjects", subjects);
                filter.put("grades", grades);
                filter.put("terms", List.of(Map.of("name", "秋季", "value", "1"), Map.of("name", "寒假", "value", "2")));
                for (String none : new String[]{"times", "dates", "ways", "levels", "types", "areas"}) filter.put(none, List.of());
                filter.put("teachers", CourseEndpoints.teachersOf(all));
                page.put("filter", filter);
            }
            return page;
        });

        // S54: a page of the student's orders (type 0 all, 1 to pay, 2 paid, 3 refunds: none here)
        server.on("api/v6/weborder/orders", call -> {
            Store.Student s = studentOf(store, call.required("studentCode"));
            String type = call.param("type") == null ? "0" : call.param("type");
            List<Shop.Order> all = new ArrayList<>();
            for (Shop.Order o : shop.orders(s.code)) {
                shop.secondsToPay(o);
                if ("0".equals(type) || ("1".equals(type) && "0".equals(o.status)) || ("2".equals(type) && "1".equals(o.status))) all.add(o);
            }
            return page(call, all, 20, o -> {
                Map<String, Object> order = new LinkedHashMap<>();
                order.put("kind", o.transferOut == null ? "0" : "1");
                order.put("orderId", o.orderId);
                order.put("status", o.status);
                order.put("amount", String.valueOf(o.amount));
                order.put("createdOn", time(o.createdOn));
                order.put("payTime", time(o.payTime));
                order.put("payTypeName", o.payTypeName);
                order.put("cancelOn", time(o.cancelOn));
                order.put("tips", payTip(o));
                order.put("expiredAfterSeconds", shop.secondsToPay(o));
                order.put("contractStatus", contractStatus(o));
                List<Map<String, Object>> classes = new ArrayList<>();
                for (Shop.Klass k : o.items) {
                    Map<String, Object> c = course(k);
                    c.put("applyWithdrawStatus", "");
                    c.put("complimentaryCourses", List.of());
                    classes.add(c);
                }
                order.put("items", classes);
                return order;
            });
        });

        // S52: the detail of an order (the app's GSCalcPrice)
        StandInServer.Endpoint orderDetail = call -> {
            Shop.Order o = shop.order(call.required("orderId"));
            if (o == null) throw new ApiError(1, "订单不存在");
            long left = shop.secondsToPay(o);
            Map<String, Object> d = new LinkedHashMap<>();
            d.put("orderCode", o.orderId);
            // a transfer's order (S28): the new class's price, less what the class left was worth
            d.put("orderType", o.transferOut == null ? "0" : "1");
            d.put("paymentStatus", o.status);
            d.put("amountPayable", String.valueOf(o.amount));
            d.put("totalPrice", String.valueOf(o.transferOut == null ? o.amount : o.amount + o.transferOut.price));
            if (o.transferOut != null) d.put("remainingAmount", String.valueOf(o.transferOut.price));
            d.put("expiredAfterSeconds", (int) left);
            d.put("tips", payTip(o));
            d.put("classNum", String.valueOf(o.items.size()));
            d.put("complimentaryCoursesNum", 0);
            d.put("goldCoinAmount", "0");
            d.put("accountBalanceAmount", "0");
            d.put("couponUsedAmount", "0");
            d.put("CDAndSysCoupons", Map.of("amount", "0", "items", List.of()));
            d.put("memberCoupons", Map.of("amount", "0", "items", List.of()));
            d.put("createdOn", time(o.createdOn));
            d.put("cancelOn", time(o.cancelOn));
            d.put("payTime", time(o.payTime));
            d.put("payTypeName", o.payTypeName);
            d.put("contractStatus", contractStatus(o));
            if (o.deliveryAddress != null) d.put("deliverStatus", o.waybill == null ? "1" : "3");
            d.put("deliveryAddress", o.deliveryAddress);
            List<Map<String, Object>> classes = new ArrayList<>();
            for (Shop.Klass k : o.items) {
                Map<String, Object> c = new LinkedHashMap<>();
                c.put("classCode", k.code);
                c.put("className", k.name);
                c.put("semester", semester(k));
                c.put("wayOfTeaching", "3");
                Map<String, Object> part = o.parts.get(k.code);
                c.put("buyTypeText", (int) part.get("lessonNum") == k.lessonCount ? "整期" : "剩余课次");
                c.put("classTime", k.classTime);
                c.put("regLessonNum", String.valueOf(part.get("lessonNum")));
                c.put("teachers", List.of(Map.of("name", k.teacher)));
                c.put("items", List.of(part));
                c.put("complimentaryCourses", List.of());
                if (o.deliveryAddress != null && k.termType == 0) {
                    c.put("deliverStatus", o.waybill == null ? "1" : "3");
                    c.put("deliverStatusText", o.waybill == null ? "待发货" : "已发货");
                }
                c.put("QR", Map.of("qrUrl", "", "qRType", "0", "className", k.name, "classCode", k.code, "startLessonNo", part.get("startLessonNo")));
                RefundEndpoints.dropState(shop, o, k, c);
                classes.add(c);
            }
            d.put("items", classes);
            return d;
        };
        server.on("api/v5/weborder/regorderdetail", orderDetail);
        // S53: the order of a transfer (TransferEndpoints), read the same way
        server.on("api/v6/weborder/transferorderdetail", orderDetail);

        // S55: cancels an order of the student that waits for payment
        server.on("api/V3/WebOrder/CancelOrder", call -> {
            Shop.Order o = shop.order(call.required("OrderCode"));
            if (o == null || !o.studentCode.equals(call.param("StudentCode"))) throw new ApiError(1, "订单不存在");
            if (!"0".equals(o.status)) throw new ApiError(1, "订单已支付或已关闭");
            shop.cancel(o);
            return null;
        });

        // S49: whether an order is paid (status 0 not paid, 1 paid)
        server.on("api/weborder/paymentstatus", call -> {
            Shop.Order o = shop.order(call.required("orderCode"));
            if (o == null) throw new ApiError(1, "订单不存在");
            return Map.of("status", "1".equals(o.status) ? 1 : 0);
        });

        // S51: the link that hands an order to the Alipay app (a payment host, not rebuilt here)
        server.on("api/yinxingpay/alipayapp", call -> {
            Shop.Order o = shop.order(call.required("orderCode"));
            if (o == null || !"0".equals(o.status)) throw new ApiError(1, "订单不可支付");
            return "alipays://platformapi/startapp?orderCode=" + o.orderId + "&amount=" + o.amount;
        });

        // G04, G05: the QR codes of the teachers of the classes named, or of an order's classes
        server.on("useractivity/api/ClassQR/GetClassTeacherQRs", call -> {
            List<Shop.Klass> classes = new ArrayList<>();
            com.alibaba.fastjson.JSONArray codes = call.json.getJSONArray("ClassCodes");
            for (int i = 0; codes != null && i < codes.size(); i++) {
                Shop.Klass k = shop.klass(codes.getString(i));
                if (k != null) classes.add(k);
            }
            return teacherQRs(call, classes);
        });
        server.on("useractivity/api/ClassQR/GetClassTeacherQRsByOrderId", call -> {
            Shop.Order o = shop.order(call.required("orderId"));
            if (o == null) throw new ApiError(1, "订单不存在");
            return teacherQRs(call, o.items);
        });

        // S56: a new delivery address for an order whose books are not yet sent
        server.on("api/userDeliveryAddress/ChangeOrderAddress", call -> {
            Shop.Order o = shop.order(call.required("OrderCode"));
            if (o == null) throw new ApiError(1, "订单不存在");
            if (o.waybill != null) throw new ApiError(1, "订单已发货，不能修改地址");
            Map<String, Object> address = new LinkedHashMap<>();
            for (String key : Endpoints.ADDRESS_FIELDS) address.put(key, call.required(key));
            o.deliveryAddress = address;
            return null;
        });

        // S57: a class's books on their way, by the waybill of an order sent (Shop.send); S59: RefundEndpoints
        server.on("api/userDeliveryAddress/QueryExpress", call -> {
            Shop.Order o = shop.order(call.required("orderCode"));
            Shop.Klass k = shop.klass(call.required("classCode"));
            if (o == null || o.waybill == null || !o.items.contains(k) || k.termType != 0) throw new ApiError(1, "暂无物流信息");
            Map<String, Object> d = new LinkedHashMap<>();
            d.put("com", "顺丰速运");
            d.put("nu", o.waybill);
            d.put("data", List.of(Map.of("fTime", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date(o.sentOn)),
                    "context", "快件已揽收，发往" + o.deliveryAddress.get("city") + o.deliveryAddress.get("area"))));
            return d;
        });

        // G08: the counts behind the badges of the mine tab
        server.on("api/V4/Student/MineCountInfo", call -> {
            Store.Student s = studentOf(store, call.required("studentCode"));
            int paying = 0;
            for (Shop.Order o : shop.orders(s.code)) if ("0".equals(o.status)) paying++;
            Map<String, Object> info = new LinkedHashMap<>();
            info.put("cartItemCount", String.valueOf(shop.cart(s.code).size()));
            info.put("payingOrderState", Map.of("count", String.valueOf(paying)));
            info.put("promoteState", Map.of("count", "0"));
            info.put("isRefundStateChanged", false);
            info.put("isNeedToCompleteRefundAccount", false);
            info.put("account", Map.of("balance", String.valueOf(shop.account(s.code).balance), "isHaveNew", false));
            info.put("coin", Map.of("giftBagNum", s.goldNum, "isHaveNew", false));
            info.put("coupon", Map.of("isHaveNew", false));
            info.put("evaluation", Map.of("isHaveNew", false));
            info.put("verifyState", s.verifyState);
            info.put("upgradeState", Map.of("grade", s.grade == null ? "" : s.grade, "isHasBeenUpgraded", false));
            return info;
        });

        // G09: the banner of the mine tab; the stand-in serves none
        server.on("api/V4/Advertisement/MyPageBanner", call -> {
            studentOf(store, call.required("studentCode"));
            return Map.of("myPageBanner", new ArrayList<>());
        });

        // G10: the student's diamonds (the stand-in's students have none)
        server.on("api/V1/Diamond/StudentDiamonds", call -> "0");

        // G11: member level, one step per paid order up to "6"
        server.on("api/V4/Member/VipStatus", call -> {
            Store.Student s = studentOf(store, call.required("studentCode"));
            int paid = 0;
            for (Shop.Order o : shop.orders(s.code)) if ("1".equals(o.status)) paid++;
            return Map.of("level", String.valueOf(Math.min(paid, 6)));
        });
    }

    /** A QR code (the app's ClassQrCodeEntity) of each class's teacher, its picture on this server. */
    private static List<Map<String, Object>> teacherQRs(StandInServer.Call call, List<Shop.Klass> classes) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Shop.Klass k : classes) {
            Map<String, Object> qr = new LinkedHashMap<>();
            qr.put("classCode", k.code);
            qr.put("className", k.name);
            qr.put("qrUrl", call.base() + "img/qr-" + k.code + ".png");
            qr.put("qRType", "1");
            qr.put("startLessonNo", "1");
            qr.put("teacherWeChat", "teacher_" + k.subject);
            list.add(qr);
        }
        return list;
    }

    /** The app's semester code of a class: "1" autumn (long-term), "2" winter (short-term). */
    static String semester(Shop.Klass k) {
        return k.termType == 0 ? "1" : "2";
    }

    /** Whether a query's value (none: any) asks for this one. */
    private static boolean matches(String asked, String value) {
        return asked == null || asked.isEmpty() || asked.equals(value);
    }

    /**
     * The e-contract of an order (the app's ContractStatus): one holding a long-term class is bought
     * under one, unless closed; status 2 signed once the order is paid (as S58 shows it), 0 before.
     */
    static Map<String, Object> contractStatus(Shop.Order o) {
        boolean longTerm = false;
        for (Shop.Klass k : o.items) longTerm |= k.termType == 0;
        return Map.of("isNeedSignContract", longTerm && !"2".equals(o.status), "status", "1".equals(o.status) ? 2 : 0);
    }

    /** The tip of an order: the time left to pay, for an order that waits for payment only. */
    private static String payTip(Shop.Order o) {
        return "0".equals(o.status) ? "请在{time}内完成支付" : "";
    }

    /** A time as the app reads it (yyyy-MM-ddTHH:mm:ss), empty for none. */
    static String time(long millis) {
        if (millis == 0) return "";
        return new java.text.SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(new java.util.Date(millis));
    }

    static Store.Student studentOf(Store store, String code) throws ApiError {
        Store.Student s = store.student(code);
        if (s == null) throw new ApiError(1, "学员不存在");
        return s;
    }

    /** The classes the student studies (classStatus 4: ended ones, which the stand-in has none of). */
    private static List<Shop.Klass> studied(Shop shop, String studentCode, String classStatus, String subject) {
        List<Shop.Klass> list = new ArrayList<>();
        if ("4".equals(classStatus)) return list;
        for (String code : shop.enrolled(studentCode)) {
            Shop.Klass k = shop.klass(code);
            if (subject == null || subject.equals(k.subject)) list.add(k);
        }
        return list;
    }

    /** A class as the app's GSCourse. */
    static Map<String, Object> course(Shop.Klass k) {
        Map<String, Object> c = new LinkedHashMap<>();
        c.put("code", k.code);
        c.put("classCode", k.code);
        c.put("name", k.name);
        c.put("semester", semester(k));
        c.put("wayOfTeaching", "3");
        c.put("classTime", k.classTime);
        c.put("lessonCount", String.valueOf(k.lessonCount));
        c.put("teacherNames", k.teacher);
        c.put("price", String.valueOf(k.price));
        c.put("originalPrice", String.valueOf(k.price));
        return c;
    }

    /** A page of class types (GSCourseTypeListPar) of a term type for the grade. */
    private static Map<String, Object> classTypes(Shop shop, StandInServer.Call call, int termType) throws ApiError {
        List<Shop.Klass> all = CourseEndpoints.typesAsked(call, shop.classesOf(Integer.parseInt(call.required("grade")), null, termType));
        return CourseEndpoints.withTypeFilter(call, page(call, all, 10, k -> {
            Map<String, Object> t = new LinkedHashMap<>();
            t.put("code", k.code);
            t.put("name", k.name);
            t.put("semester", semester(k));
            t.put("wayOfTeaching", "3");
            t.put("subject", k.subject);
            t.put("longTermType", String.valueOf(k.termType));
            t.put("minimumFee", String.valueOf(k.price));
            t.put("teacherAvatars", new ArrayList<>());
            return t;
        }));
    }

    /**
     * The page of a list that the call asks for (pageIndex from 1, pageSize or the default), each
     * element as the app reads it, with the paging fields the app's list types carry.
     */
    static <T> Map<String, Object> page(StandInServer.Call call, List<T> all, int defaultSize,
                                                Function<T, Map<String, Object>> item) {
        int pageIndex = call.param("pageIndex") == null ? 1 : Integer.parseInt(call.param("pageIndex"));
        int pageSize = call.param("pageSize") == null ? defaultSize : Integer.parseInt(call.param("pageSize"));
        List<Map<String, Object>> items = new ArrayList<>();
        for (int i = (pageIndex - 1) * pageSize; i < Math.min(all.size(), pageIndex * pageSize); i++) items.add(item.apply(all.get(i)));
        Map<String, Object> page = new LinkedHashMap<>();
        page.put("items", items);
        page.put("currentPageIndex", pageIndex);
        page.put("totalPageCount", Math.max(1, (all.size() + pageSize - 1) / pageSize));
        page.put("totalItemCount", all.size());
        return page;
    }
}
