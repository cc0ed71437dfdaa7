/*
 * The backend stand-in's follow-read endpoints of the large-class homework (LC11-LC14 of the shared
 * docs' api.md, under lol/learning/studentApp/, in the large-class envelope). Each lesson (courseId +
 * diyLessonId) has one follow-read homework made on first ask: a word, a sentence and a short essay
 * of two sentences, each worth 100. Each student (axgStudentId) has a result per item; the page to
 * resume at is the first question not fully read, the score of a recording is the speech engine's
 * overall mark it was sent (0-100), and the result page (h5/largeclass/followResult.html) sums them.
 */
package com.soldador.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.soldador.server.StandInServer.ApiError;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public final class FollowReadEndpoints {

    private static final String P = "lol/learning/studentApp/";
    private static final Map<StandInServer, FollowReadEndpoints> OF = new WeakHashMap<>();

    /** One follow-read question: type 1 word, 2 sentence, 3 short essay (its sentences as children). */
    public static final class Item {
        public final String id;
        final int type;
        final String text;
        final String chinese;
        final List<Item> children = new ArrayList<>();

        Item(String id, int type, String text, String chinese) {
            this.id = id;
            this.type = type;
            this.text = text;
            this.chinese = chinese;
        }

        /** What a student reads and is scored on: the question itself, or each sentence of an essay. */
        List<Item> parts() {
            return children.isEmpty() ? List.of(this) : children;
        }
    }

    public static final class Homework {
        public final String id;
        public final List<Item> items = new ArrayList<>();

        Homework(int no) {
            id = "vh" + no;
            items.add(new Item(id + "-1", 1, "apple", "苹果"));
            items.add(new Item(id + "-2", 2, "I like apples.", "我喜欢苹果。"));
            Item essay = new Item(id + "-3", 3, "My Day", "我的一天");
            essay.children.add(new Item(id + "-3-1", 2, "I get up at seven.", "我七点起床。"));
            essay.children.add(new Item(id + "-3-2", 2, "I go to school at eight.", "我八点上学。"));
            items.add(essay);
        }
    }

    final Map<String, Homework> homeworks = new LinkedHashMap<>();
    /** student + "/" + item id -> {score, answerUrl} */
    public final Map<String, JSONObject> results = new LinkedHashMap<>();

    public static FollowReadEndpoints of(StandInServer server) {
        return OF.get(server);
    }

    public synchronized Homework homework(String courseId, String diyLessonId) {
        return homeworks.computeIfAbsent(courseId + "/" + diyLessonId, k -> new Homework(homeworks.size() + 1));
    }

    /** A student's score for one read item, or null when not read. */
    public synchronized Integer score(String student, String itemId) {
        JSONObject r = results.get(student + "/" + itemId);
        return r == null ? null : r.getInteger("score");
    }

    private synchronized boolean done(String student, Item item) {
        for (Item part : item.parts()) if (!results.containsKey(student + "/" + part.id)) return false;
        return true;
    }

    private JSONObject itemJson(Item item, Homework hw, String studentId) {
        JSONObject o = new JSONObject(true);
        o.put("questionId", item.id);
        o.put("questionIndex", hw.items.indexOf(item) + 1);
        o.put("questionType", item.type);
        o.put("questionCount", hw.items.size());
        o.put("totalScore", String.valueOf(100));
        o.put("contentText", item.text);
        o.put("chineseText", item.chinese);
        o.put("audioUrl", "https://audio.example/" + item.id + ".mp3");
        o.put("imageUrl", "");
        if (!item.children.isEmpty()) {
            JSONArray children = new JSONArray();
            for (Item c : item.children) {
                JSONObject child = new JSONObject(true);
                child.put("questionId", c.id);
                child.put("contentText", c.text);
                child.put("audioUrl", "https://audio.example/" + c.id + ".mp3");
                Integer score = score(studentId, c.id);
                child.put("isevaluateEnd", score != null);
                child.put("score", score == null ? 0 : score);
                children.add(child);
            }
            o.put("childDefaultItem", 0);
            o.put("children", children);
        }
        return o;
    }

    static void register(StandInServer server) {
        FollowReadEndpoints fr = new FollowReadEndpoints();
        synchronized (OF) {
            OF.put(server, fr);
        }
        // LC11: the lesson's follow-read questions and the page to resume at
        LargeClassEndpoints.on(server, P + "voiceHomework/getQuestions", call -> {
            Homework hw = fr.homework(call.required("courseId"), call.required("diyLessonId"));
            String student = call.required("axgStudentId");
            JSONArray questions = new JSONArray();
            int next = -1;
            for (Item item : hw.items) {
                questions.add(fr.itemJson(item, hw, student));
                if (next < 0 && !fr.done(student, item)) next = hw.items.indexOf(item);
            }
            JSONObject data = new JSONObject(true);
            data.put("voiceHomeworkId", hw.id);
            data.put("questionCount", hw.items.size());
            data.put("nextIndex", next < 0 ? hw.items.size() : next);
            data.put("questions", questions);
            return LargeClassEndpoints.ok(data);
        });
        // LC12: the score of a recording, from the speech engine's result it was sent
        LargeClassEndpoints.on(server, P + "voiceHomework/getAIScore", call -> {
            String voice = call.required("voiceData");
            JSONObject result;
            try {
                result = JSON.parseObject(voice);
            } catch (RuntimeException e) {
                throw new ApiError(1, "评测结果无法识别");
            }
            Integer overall = result == null ? null : result.getInteger("overall");
            if (overall == null) throw new ApiError(1, "评测结果无法识别");
            JSONObject data = new JSONObject(true);
            data.put("score", Math.max(0, Math.min(100, overall)));
            return LargeClassEndpoints.ok(data);
        });
        // LC13: stores the results of the items read (a later reading replaces an earlier one)
        LargeClassEndpoints.on(server, P + "voiceHomework/submit", call -> {
            String hwId = call.required("voiceHomeworkId");
            String student = call.param("axgStudentId");
            if (student == null || student.isEmpty()) student = call.required("userId");
            Homework hw = null;
            synchronized (fr) {
                for (Homework h : fr.homeworks.values()) if (h.id.equals(hwId)) hw = h;
            }
            if (hw == null) throw new ApiError(1, "作业不存在");
            JSONArray data = call.json.getJSONArray("data");
            if (data == null || data.isEmpty()) throw new ApiError(1, "缺少参数data");
            synchronized (fr) {
                for (int i = 0; i < data.size(); i++) {
                    JSONObject r = data.getJSONObject(i);
                    String id = r.getString("questionId");
                    boolean known = false;
                    for (Item item : hw.items) for (Item part : item.parts()) known |= part.id.equals(id);
                    if (!known) throw new ApiError(1, "题目不存在");
                    JSONObject stored = new JSONObject(true);
                    stored.put("score", r.getIntValue("score"));
                    stored.put("answerUrl", r.getString("answerUrl"));
                    fr.results.put(student + "/" + id, stored);
                }
            }
            return LargeClassEndpoints.ok(hwId);
        });
        // LC14: the speech engine's warrant for the student, valid for an hour
        LargeClassEndpoints.on(server, P + "user/live/interact/xiansheng/sign", call -> {
            String student = call.required("axgStudentId");
            JSONObject data = new JSONObject(true);
            data.put("warrant_id", "warrant-" + student + "-" + System.currentTimeMillis());
            data.put("expire_at", System.currentTimeMillis() / 1000 + 3600);
            return LargeClassEndpoints.ok(data);
        });
        // The result page: each question's score and the sum, from the student's stored results
        server.on("h5/largeclass/followResult.html", call -> {
            Homework hw = fr.homework(call.required("courseId"), call.required("diyLessonId"));
            String student = call.required("studentId");
            StringBuilder html = new StringBuilder("<html><body><div id=\"app\">");
            int sum = 0;
            for (Item item : hw.items) {
                int total = 0;
                for (Item part : item.parts()) {
                    Integer s = fr.score(student, part.id);
                    total += s == null ? 0 : s;
                }
                int score = total / item.parts().size();
                sum += score;
                html.append("<p>").append(item.text).append(" ").append(score).append("</p>");
            }
            html.append("<p>总分 ").append(sum).append("</p></div></body></html>");
            return new StandInServer.Page(html.toString());
        });
    }
}
