/*
 * The backend stand-in's endpoints of the account pages: the message centre (S80-S83), and further
 * the service centre, feedback, personal information and the student card; ids in the comments are
 * those of the shared docs' api.md. Each student's messages live in an Inbox kept beside the Store.
 */
package com.soldador.server;

import com.alibaba.fastjson.JSONArray;
import com.soldador.server.StandInServer.ApiError;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public final class AccountEndpoints {

    private AccountEndpoints() {
    }

    /** The messages of the students of one stand-in, newest first; unread counts go to Store.unreadMessages. */
    public static final class Inbox {
        private final Store store;
        private final List<Map<String, Object>> messages = new ArrayList<>();
        private int nextId = 1;

        Inbox(Store store) {
            this.store = store;
        }

        /**
         * Sends a student a message of a kind ("0" notice, "1" class message) about a class (its code, or
         * null), with a button that opens a page (a native page name, or a web address when not native;
         * null: no button). Returns its id.
         */
        public synchronized String send(String studentCode, String kind, String title, String content, String classCode,
                                        String btnText, String pageName, boolean isNative) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("id", "M" + nextId++);
            m.put("student", studentCode);
            m.put("kind", kind);
            m.put("title", title);
            m.put("content", content);
            m.put("date", new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(new Date()));
            m.put("isRead", false);
            List<Map<String, Object>> extend = new ArrayList<>();
            Shop.Klass k = classCode == null ? null : store.shop.klass(classCode);
            if (k != null) {
                Map<String, Object> e = new LinkedHashMap<>();
                e.put("name", k.name);
                e.put("lessonNo", "1");
                e.put("topic", "");
                e.put("date", m.get("date"));
                e.put("printTime", k.classTime);
                e.put("areaName", "在线");
                extend.add(e);
            }
            m.put("extendInfos", extend);
            Map<String, Object> param = new LinkedHashMap<>();
            param.put("btnText", btnText == null ? "" : btnText);
            param.put("pageName", pageName == null ? "" : pageName);
            param.put("isNative", isNative);
            param.put("parameters", new ArrayList<>());
            m.put("parameterList", param);
            messages.add(0, m);
            count(studentCode, kind);
            return (String) m.get("id");
        }

        /** The student's messages of a kind, newest first. */
        public synchronized List<Map<String, Object>> of(String studentCode, String kind) {
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> m : messages) {
                if (m.get("student").equals(studentCode) && m.get("kind").equals(kind)) list.add(new LinkedHashMap<>(m));
            }
            return list;
        }

        synchronized void read(String studentCode, List<String> ids) {
            for (Map<String, Object> m : messages) {
                if (m.get("student").equals(studentCode) && ids.contains(m.get("id"))) {
                    m.put("isRead", true);
                    count(studentCode, (String) m.get("kind"));
                }
            }
        }

        synchronized int remove(String studentCode, List<String> ids) {
            int before = messages.size();
            messages.removeIf(m -> m.get("student").equals(studentCode) && ids.contains(m.get("id")));
            count(studentCode, "0");
            count(studentCode, "1");
            return before - messages.size();
        }

        private void count(String studentCode, String kind) {
            int unread = 0;
            for (Map<String, Object> m : of(studentCode, kind)) {
                if (!(Boolean) m.get("isRead")) unread++;
            }
            store.unreadMessages.put(studentCode + "/" + kind, unread);
        }
    }

    private static final Map<Store, Inbox> INBOXES = new WeakHashMap<>();
    private static final Map<Store, List<Map<String, Object>>> WORKSHEETS = new WeakHashMap<>();
    private static final Map<Store, Map<String, byte[]>> OBJECTS = java.util.Collections.synchronizedMap(new WeakHashMap<>());

    /** The feedback question types of the worksheet gateway (G06): type id, name, then its subtypes. */
    static final String[][] FEEDBACK_TYPES = {
            {"10", "课程问题", "11", "上课体验", "12", "讲义资料"},
            {"20", "App问题", "21", "功能异常", "22", "建议"}};

    /** The worksheets the gateway was sent (G07), oldest first, each as the app sent it plus its id. */
    public static synchronized List<Map<String, Object>> worksheets(Store store) {
        return WORKSHEETS.computeIfAbsent(store, k -> java.util.Collections.synchronizedList(new ArrayList<>()));
    }

    /** The messages of this stand-in's students. */
    public static synchronized Inbox inbox(Store store) {
        return INBOXES.computeIfAbsent(store, Inbox::new);
    }

    private static final Map<Store, Map<String, String>> CARDS = new WeakHashMap<>();
    private static final Map<Store, Map<String, String>> REVIEWS = new WeakHashMap<>();

    /** The schools' record of student card numbers by student code (what a card number is checked against). */
    public static synchronized Map<String, String> cards(Store store) {
        return CARDS.computeIfAbsent(store, k -> new java.util.concurrent.ConcurrentHashMap<>());
    }

    /** When each student's card photo was sent for a manual review. */
    static synchronized Map<String, String> reviews(Store store) {
        return REVIEWS.computeIfAbsent(store, k -> new java.util.concurrent.ConcurrentHashMap<>());
    }

    private static Map<String, Object> review(Store store, Store.Student s) {
        String time = reviews(store).get(s.code);
        return Map.of("state", s.verifyState, "time", time == null ? "" : time,
                "reason", "6".equals(s.verifyState) ? "照片不清晰，请重新上传" : "");
    }

    private static final String[] DISTRICTS = {"海淀区", "朝阳区", "西城区"};

    /** A text field of a multipart body, or null. */
    private static String part(String body, String name) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("name=\"" + name + "\"\r\n(?:[^\r\n]+\r\n)*\r\n([^\r\n]*)").matcher(body);
        return m.find() ? m.group(1) : null;
    }

    static void register(StandInServer server) {
        Store store = server.store();
        Inbox inbox = inbox(store);

        // S12: the schools of a grade's stage, grouped by district
        server.on("api/V4/School/GetSchoolsByGrade", call -> {
            int grade = Integer.parseInt(call.required("grade"));
            String stage = grade <= 0 ? "幼儿园" : grade <= 6 ? "小学" : grade <= 9 ? "中学" : "高中";
            List<Map<String, Object>> groups = new ArrayList<>();
            for (int d = 0; d < DISTRICTS.length; d++) {
                List<Map<String, Object>> schools = new ArrayList<>();
                for (int n = 1; n <= 3; n++) {
                    schools.add(Map.of("schoolId", stage.hashCode() % 100 + "-" + d + "-" + n, "name", DISTRICTS[d] + "第" + n + stage));
                }
                groups.add(Map.of("key", DISTRICTS[d], "schools", schools));
            }
            return groups;
        });

        // The avatar (GSOkHttpUtil.upLoadAvatar, multipart StudentCode, Gender, image): kept as the student's picture
        server.on("api/V4/Student/UploadAvatar", call -> {
            Store.Student s = call.student();
            if (!s.code.equals(part(call.body, "StudentCode"))) throw new ApiError(1, "学员不存在");
            if (!call.body.contains("name=\"image\"")) throw new ApiError(1, "请选择头像");
            s.gender = Integer.parseInt(part(call.body, "Gender"));
            s.headerImgUrl = call.base() + "img/avatar-" + s.code + ".png";
            return s.headerImgUrl;
        });

        // The student card by its number (OldCardActivity): checked against the school's record of the student
        server.on("api/V4/Student/VerifyStudentCard", call -> {
            Store.Student s = MainEndpoints.studentOf(store, call.required("StudentCode"));
            String cardNo = call.required("CardNo");
            if (!cardNo.equals(cards(store).get(s.code))) throw new ApiError(1, "学籍号与学员信息不符，请核对后重新输入");
            s.schoolCardNo = cardNo;
            s.verifyState = "2";
            return s;
        });

        // A photo of the student card for a manual review (GSOkHttpUtil.upLoadImg: image, StudentCode, Channel)
        server.on("api/V4/Student/UploadStudentCard", call -> {
            Store.Student s = call.student();
            if (!s.code.equals(part(call.body, "StudentCode"))) throw new ApiError(1, "学员不存在");
            if (!call.body.contains("name=\"image\"")) throw new ApiError(1, "请上传学籍卡照片");
            s.verifyState = "5";
            reviews(store).put(s.code, new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
            return review(store, s);
        });

        // The manual review's progress
        server.on("api/V4/Student/StudentCardReview", call -> review(store, MainEndpoints.studentOf(store, call.required("studentCode"))));

        // S80: a page of the student's messages of a kind
        server.on("api/V4/SelfService/GetSystemMessageList", call -> {
            Store.Student s = MainEndpoints.studentOf(store, call.required("studentCode"));
            List<Map<String, Object>> all = inbox.of(s.code, "0".equals(call.param("kind")) ? "0" : "1");
            int pageIndex = Integer.parseInt(call.required("pageIndex"));
            int pageSize = Integer.parseInt(call.required("pageSize"));
            List<Map<String, Object>> items = new ArrayList<>();
            for (int i = (pageIndex - 1) * pageSize; i < Math.min(all.size(), pageIndex * pageSize); i++) {
                Map<String, Object> m = all.get(i);
                m.remove("student");
                m.remove("kind");
                items.add(m);
            }
            return Map.of("items", items, "totalPageCount", Math.max(1, (all.size() + pageSize - 1) / pageSize));
        });

        // G06: the feedback question types of a channel, each with its subtypes
        server.on("worksheet/api/Worksheet/Types", call -> {
            List<Map<String, Object>> types = new ArrayList<>();
            if (!"gs_sugg".equals(call.param("channel"))) return types;
            for (String[] t : FEEDBACK_TYPES) {
                List<Map<String, Object>> children = new ArrayList<>();
                for (int i = 2; i < t.length; i += 2) children.add(Map.of("id", t[i], "typeName", t[i + 1], "childTypeList", List.of()));
                types.add(Map.of("id", t[0], "typeName", t[1], "childTypeList", children));
            }
            return types;
        });

        // G07: a worksheet of a feedback: text, a question subtype, the special fields and pictures
        server.on("worksheet/api/Worksheet/Create", call -> {
            if (call.required("Content").trim().isEmpty()) throw new ApiError(1, "请填写反馈内容");
            String typeId = call.required("WorksheetTypeId");
            boolean known = false;
            for (String[] t : FEEDBACK_TYPES) {
                for (int i = 2; i < t.length; i += 2) known |= t[i].equals(typeId);
            }
            if (!known) throw new ApiError(1, "问题类型不存在");
            List<Map<String, Object>> sheets = worksheets(store);
            Map<String, Object> sheet = new LinkedHashMap<>(call.json);
            sheet.put("id", "W" + (sheets.size() + 1));
            sheets.add(sheet);
            return sheet.get("id");
        });

        // The object storage of the feedback pictures on this address (by IP the SDK names no bucket in the
        // path, only the key under the app's folder "worksheet/"; the gateway's own paths above match first):
        // an object PUT under its key, and fetched by the address the app hands on with the worksheet
        server.onPrefix("worksheet/", call -> {
            Map<String, byte[]> objects = OBJECTS.computeIfAbsent(store, k -> new java.util.concurrent.ConcurrentHashMap<>());
            if ("PUT".equals(call.method)) {
                objects.put(call.path, call.bytes);
                return Map.of();
            }
            byte[] object = objects.get(call.path);
            if (object == null) throw new ApiError(1, "文件不存在");
            return object;
        });

        // S84: the student's enrolled classes, each with its card, progress and the card the service chat shows
        server.on("api/V1/Roster/QueryRoster", call -> {
            Store.Student s = MainEndpoints.studentOf(store, call.required("studentCode"));
            List<Map<String, Object>> items = new ArrayList<>();
            for (String code : store.shop.enrolled(s.code)) {
                Shop.Klass k = store.shop.klass(code);
                Map<String, Object> c = new LinkedHashMap<>();
                c.put("cardCode", StudyEndpoints.cardCode(s, k));
                c.put("classCode", k.code);
                c.put("className", k.name);
                c.put("classTime", k.classTime);
                c.put("areaName", "在线");
                c.put("semester", MainEndpoints.semester(k));
                c.put("wayOfTeaching", "3");
                c.put("status", k.ended ? "1" : "0");
                c.put("lesson", String.valueOf(k.lessonCount));
                c.put("hasBeginLesson", k.ended ? String.valueOf(k.lessonCount) : "0");
                c.put("shareInfo", Map.of("title", k.name, "url", call.base() + "h5/course.html?classCode=" + k.code, "icon", ""));
                items.add(c);
            }
            return Map.of("items", items);
        });

        // S86: the student's cart, its classes grouped by subject, each with the card the service chat shows
        server.on("api/V5/WebOrder/ShoppingCartList", call -> {
            Store.Student s = MainEndpoints.studentOf(store, call.required("studentCode"));
            Map<String, List<Map<String, Object>>> groups = new LinkedHashMap<>();
            for (String code : store.shop.cart(s.code)) {
                Shop.Klass k = store.shop.klass(code);
                Map<String, Object> c = new LinkedHashMap<>();
                c.put("code", k.code);
                c.put("name", k.name);
                c.put("classTime", k.classTime);
                c.put("areaName", "在线");
                c.put("shareInfo", Map.of("title", k.name, "url", call.base() + "h5/course.html?classCode=" + k.code, "icon", ""));
                groups.computeIfAbsent(k.subjectName, g -> new ArrayList<>()).add(c);
            }
            List<Map<String, Object>> items = new ArrayList<>();
            groups.forEach((name, classes) -> items.add(Map.of("name", name, "items", classes)));
            return Map.of("items", items);
        });

        // S81: marks the student's messages read
        server.on("api/V4/SelfService/BatchRead", call -> {
            inbox.read(call.student().code, ids(call, "MsgIds"));
            return null;
        });

        // S82, S83: deletes one or several of the student's messages
        server.on("api/V4/SelfService/Remove", call -> {
            if (inbox.remove(call.student().code, List.of(call.required("MsgId"))) == 0) throw new ApiError(1, "消息不存在");
            return null;
        });
        server.on("api/V4/SelfService/BatchRemove", call -> {
            if (inbox.remove(call.student().code, ids(call, "MsgIds")) == 0) throw new ApiError(1, "消息不存在");
            return null;
        });
    }

    private static List<String> ids(StandInServer.Call call, String name) throws ApiError {
        JSONArray array = call.json.getJSONArray(name);
        if (array == null || array.isEmpty()) throw new ApiError(1, "缺少参数" + name);
        return array.toJavaList(String.class);
    }
}
