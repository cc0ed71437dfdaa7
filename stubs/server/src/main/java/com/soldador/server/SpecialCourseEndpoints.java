/*
 * The backend stand-in's endpoints of the special course and the replay (api.md SC01-SC03, and the
 * special course's own data, whose address the app names in SpecialCourseApi), over the stand-in's
 * Store and Shop. They answer in the maker's envelope {status (1 success, 0 not), message, body}.
 * A special course is one lesson's video (ids as the lesson tasks give them: lessonId = classId *
 * 100 + lesson number) with two questions at 1 and 3 minutes; each question's right option follows
 * from its topic id. The first answer to a question counts: right, it earns 5 gold coins (into the
 * student's account, with a record). A watch report keeps where the student got to and answers with
 * the report: watched and total seconds, questions answered right, the coins the lesson earned.
 * A replay's watch time (playType 4, the pre-class video) adds up per lesson; the first report of a
 * lesson earns 5 coins.
 */
package com.soldador.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

final class SpecialCourseEndpoints {

    private SpecialCourseEndpoints() {
    }

    static final int COINS = 5;

    /** One student's special course of a lesson. */
    static final class Course {
        int lastWatch;
        final Map<Integer, String> answers = new LinkedHashMap<>();
        int gold;
    }

    /** The special courses by student/class/lesson, and the replay seconds by student/class/lesson. */
    static final class Data {
        final Map<String, Course> courses = new LinkedHashMap<>();
        final Map<String, Integer> seeTime = new LinkedHashMap<>();
    }

    private static final Map<Store, Data> DATA = new WeakHashMap<>();

    static synchronized Data data(Store store) {
        return DATA.computeIfAbsent(store, s -> new Data());
    }

    static String rightOption(int topicId) {
        return String.valueOf("ABCD".charAt(topicId % 4));
    }

    static List<Integer> topics(int lessonId) {
        return List.of(lessonId * 10 + 1, lessonId * 10 + 2);
    }

    private static StandInServer.Raw ok(Object body) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("status", 1);
        m.put("message", "");
        m.put("body", body);
        return new StandInServer.Raw(m);
    }

    private static StandInServer.Raw fail(String message) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("status", 0);
        m.put("message", message);
        m.put("body", null);
        return new StandInServer.Raw(m);
    }

    private static int number(Object value) {
        try {
            return Integer.parseInt(String.valueOf(value));
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    static void register(StandInServer server) {
        Store store = server.store();
        Shop shop = store.shop;

        // the special course of a lesson: its video, questions (with the student's answers) and
        // where the student got to
        server.on("xsd/studentapi/proseminar/homework", call -> {
            Store.Student s = store.student("S" + call.param("studentId"));
            int lessonId = number(call.param("lessonId"));
            if (s == null || lessonId <= 0) return fail("未找到专项课");
            Course c;
            synchronized (SpecialCourseEndpoints.class) {
                c = data(store).courses.computeIfAbsent(s.studentId + "/" + call.param("classId") + "/" + lessonId, k -> new Course());
            }
            List<Map<String, Object>> questions = new ArrayList<>();
            int at = 60_000;
            for (int topic : topics(lessonId)) {
                List<Map<String, Object>> options = new ArrayList<>();
                for (String o : new String[]{"A", "B", "C", "D"}) {
                    options.add(Map.of("option", o, "contentHtml", o, "contentText", o));
                }
                Map<String, Object> q = new LinkedHashMap<>();
                q.put("topicId", topic);
                q.put("interactiveTime", at);
                q.put("answers", options);
                q.put("myAnswer", c.answers.get(topic));
                questions.add(q);
                at += 120_000;
            }
            Map<String, Object> d = new LinkedHashMap<>();
            d.put("classId", number(call.param("classId")));
            d.put("lessonId", lessonId);
            d.put("actionType", number(call.param("actionType")));
            d.put("lastTimeWatchDuration", c.lastWatch);
            d.put("videoUrl", call.base() + "video/proseminar-" + lessonId + ".mp4");
            d.put("videoName", "专项课 第" + lessonId % 100 + "讲");
            d.put("version", "1");
            d.put("questionList", questions);
            d.put("useNewVersion", call.param("useNewVersion"));
            return ok(d);
        });

        // SC02: an answer to a question (params: the answer as JSON); the first answer counts
        server.on("xsd/studentapi/proseminar/answer", call -> {
            JSONObject p = JSON.parseObject(call.param("params"));
            Store.Student s = p == null ? null : store.student("S" + p.getString("studentId"));
            if (s == null) return fail("未找到学生");
            int lessonId = number(p.get("lessonId"));
            int topic = number(p.get("topicId"));
            if (!topics(lessonId).contains(topic)) return fail("未找到题目");
            JSONArray mine = p.getJSONArray("myAnswer");
            String option = mine == null || mine.isEmpty() ? "" : mine.getJSONObject(0).getString("option");
            boolean right = rightOption(topic).equals(option);
            int gold = 0;
            synchronized (SpecialCourseEndpoints.class) {
                Course c = data(store).courses.computeIfAbsent(s.studentId + "/" + p.getString("classId") + "/" + lessonId, k -> new Course());
                if (!c.answers.containsKey(topic)) {
                    c.answers.put(topic, option);
                    if (right) {
                        gold = COINS;
                        c.gold += gold;
                        earn(shop, s, "专项课答题", gold);
                    }
                }
            }
            Map<String, Object> d = new LinkedHashMap<>();
            d.put("answerRight", right ? 1 : 0);
            d.put("gold", gold);
            return ok(d);
        });

        // SC01: a watch report (params: JSON with duration and totalDuration in seconds)
        server.on("xsd/studentapi/proseminar/endToWatch", call -> {
            JSONObject p = JSON.parseObject(call.param("params"));
            Store.Student s = p == null ? null : store.student("S" + p.getString("studentId"));
            if (s == null) return fail("未找到学生");
            int lessonId = number(p.get("lessonId"));
            int duration = Math.max(0, p.getIntValue("duration"));
            int total = Math.max(0, p.getIntValue("totalDuration"));
            Map<String, Object> d = new LinkedHashMap<>();
            synchronized (SpecialCourseEndpoints.class) {
                Course c = data(store).courses.computeIfAbsent(s.studentId + "/" + p.getString("classId") + "/" + lessonId, k -> new Course());
                c.lastWatch = total > 0 && duration >= total ? 0 : duration;
                int rightCount = 0;
                for (Map.Entry<Integer, String> a : c.answers.entrySet()) {
                    if (rightOption(a.getKey()).equals(a.getValue())) rightCount++;
                }
                d.put("watchDuration", duration);
                d.put("totalDuration", total);
                d.put("questionCount", topics(lessonId).size());
                d.put("rightCount", rightCount);
                d.put("goldCount", c.gold);
                d.put("finished", total > 0 && duration >= total);
            }
            return ok(d);
        });

        // SC03: a replay's watch time in seconds (the pre-class video, playType 4)
        server.on("xsd/studentapi/englishPreparation/insert", call -> {
            // the app sends its user id here ("9" + phone): the account's first student
            String id = String.valueOf(call.param("studentId"));
            Store.Student s = id.startsWith("9") && !store.studentsOf(id.substring(1)).isEmpty()
                    ? store.studentsOf(id.substring(1)).get(0) : store.student("S" + id);
            int seconds = number(call.param("seeTime"));
            if (s == null || seconds < 0) return fail("参数错误");
            String key = s.studentId + "/" + call.param("classId") + "/" + call.param("lessonId");
            boolean first;
            synchronized (SpecialCourseEndpoints.class) {
                Map<String, Integer> seen = data(store).seeTime;
                first = !seen.containsKey(key);
                seen.merge(key, seconds, Integer::sum);
            }
            if (first) earn(shop, s, "课前预习视频", COINS);
            Map<String, Object> d = new LinkedHashMap<>();
            d.put("goldStauts", first ? 1 : 0);
            d.put("goldCount", first ? COINS : 0);
            return ok(d);
        });
    }

    private static void earn(Shop shop, Store.Student s, String name, int gold) {
        Shop.Account a = shop.account(s.code);
        synchronized (shop) {
            a.goldCoins += gold;
            Shop.Record r = new Shop.Record();
            r.name = name;
            r.amount = gold;
            a.goldRecords.add(0, r);
        }
    }
}
