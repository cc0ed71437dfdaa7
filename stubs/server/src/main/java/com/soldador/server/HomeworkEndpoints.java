/*
 * The backend stand-in's endpoints of the homework module (the homework SDK's HomeworkApi, ids HW.. of
 * the shared docs' api.md). A lesson's homework is made from the lesson id: five single-choice
 * questions, each with its key. Answers are kept per student (the student id the pages send) and
 * lesson as each question is saved; a homework counts as submitted once the answer card submits it
 * (submitAll: the answer card is a page of the SDK, not in the app). The score, the explanations and
 * the corrections are computed from the answers against the keys; a wrong question can go to the
 * student's wrong book and be corrected (right at once: 2 gold). Answers go out in the homework SDK's
 * own form {"status": 1, "message": "", "body": ...}; a string answer is that JSON itself.
 */
package com.soldador.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.soldador.server.StandInServer.ApiError;
import com.soldador.server.StandInServer.Raw;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.WeakHashMap;

public final class HomeworkEndpoints {

    static final int QUESTIONS = 5;
    static final String KEYS = "ABCD";
    private static final String BASE = "xsd/studentapi/";

    /** One student's homework of one lesson. */
    public static final class Work {
        /** topicId -> the answer saved (an option key) */
        public final Map<Integer, String> answers = new TreeMap<>();
        public final Set<Integer> corrected = new TreeSet<>();
        public boolean submitted;
    }

    /** Per student id, per lesson id. */
    public final Map<String, Map<String, Work>> works = new LinkedHashMap<>();
    /** The wrong book: per student id, the topic ids put in it. */
    public final Map<String, Set<Integer>> wrongBook = new LinkedHashMap<>();
    private static final Map<StandInServer, HomeworkEndpoints> BY_SERVER = new WeakHashMap<>();

    private HomeworkEndpoints() {
    }

    public static HomeworkEndpoints of(StandInServer server) {
        return BY_SERVER.get(server);
    }

    public synchronized Work work(String studentId, String lessonId) {
        return works.computeIfAbsent(studentId, k -> new LinkedHashMap<>()).computeIfAbsent(lessonId, k -> new Work());
    }

    /** The key of a question: it follows from the lesson and the question's place. */
    static String key(long lessonId, int index) {
        return String.valueOf(KEYS.charAt((int) ((lessonId + index) % KEYS.length())));
    }

    static int topicId(long lessonId, int index) {
        return (int) (lessonId * 10 + index);
    }

    /** The answer card's submit (a page of the SDK): the homework counts as handed in. */
    public void submitAll(String studentId, String lessonId) {
        work(studentId, lessonId).submitted = true;
    }

    /** Right answers of a student's homework (a corrected question counts as right). */
    int right(String studentId, long lessonId) {
        Work w = work(studentId, String.valueOf(lessonId));
        int n = 0;
        for (int i = 1; i <= QUESTIONS; i++) if (rightAt(w, lessonId, i)) n++;
        return n;
    }

    static boolean rightAt(Work w, long lessonId, int i) {
        int id = topicId(lessonId, i);
        return w.corrected.contains(id) || key(lessonId, i).equals(w.answers.get(id));
    }

    static int stars(int right) {
        return right == QUESTIONS ? 3 : right * 5 >= QUESTIONS * 3 ? 2 : 1;
    }

    /** The state of a lesson's homework task in the study module's task list (X15). */
    static void taskState(StandInServer server, String userId, long lessonId, Map<String, Object> task) {
        HomeworkEndpoints h = of(server);
        if (h == null) return;
        Work w = h.work(userId, String.valueOf(lessonId));
        task.put("haveAnswerCount", w.answers.size());
        task.put("questionCount", QUESTIONS);
        task.put("stars", w.submitted ? stars(h.right(userId, lessonId)) : 0);
    }

    static Raw ok(Object body) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("status", 1);
        m.put("message", "");
        m.put("body", body);
        return new Raw(m);
    }

    private static long lesson(StandInServer.Call call) throws ApiError {
        try {
            return Long.parseLong(call.required("lessonId"));
        } catch (NumberFormatException e) {
            throw new ApiError(0, "没有该讲次");
        }
    }

    private static Map<String, Object> question(long lessonId, int i) {
        Map<String, Object> q = new LinkedHashMap<>();
        q.put("topicId", topicId(lessonId, i));
        q.put("topicType", 1);
        q.put("questionType", 2);
        q.put("answerSize", 1);
        q.put("standQuestionIndex", i);
        q.put("standShowIndex", i);
        q.put("showTopic", 0);
        q.put("contentHtml", "<p>第" + i + "题（单选）</p><p>A．甲　B．乙　C．丙　D．丁</p>");
        return q;
    }

    static void register(StandInServer server) {
        HomeworkEndpoints h = new HomeworkEndpoints();
        BY_SERVER.put(server, h);

        // HW01: the homework of a lesson, with the answers the student saved
        server.on(BASE + "homework/paper", call -> {
            long lessonId = lesson(call);
            Work w = h.work(call.required("studentId"), String.valueOf(lessonId));
            List<Map<String, Object>> questions = new ArrayList<>();
            for (int i = 1; i <= QUESTIONS; i++) {
                Map<String, Object> q = question(lessonId, i);
                String a = w.answers.get(topicId(lessonId, i));
                q.put("haveAnswer", a == null ? 0 : 1);
                if (a != null) q.put("myAnswer", List.of(Map.of("key", a, "contentText", a)));
                questions.add(q);
            }
            Map<String, Object> d = new LinkedHashMap<>();
            d.put("version", "1");
            d.put("time", 0);
            d.put("questions", questions);
            return ok(d);
        });

        // HW02: the upload token (the pictures go to the upload stand-in)
        server.on(BASE + "homework/getToken", call -> ok(Map.of("token", "T" + call.required("studentId") + "-" + call.required("lessonId"))));

        // HW03: one question's answers saved (params: SubmitHomeWorkBean as JSON)
        server.on(BASE + "homework/submit/singleTopicSubmit", call -> {
            JSONObject p = JSON.parseObject(call.required("params"));
            Work w = h.work(p.getString("studentId"), p.getString("lessonId"));
            if (w.submitted) return ok("作业已提交");
            JSONArray qs = p.getJSONArray("questions");
            for (int i = 0; qs != null && i < qs.size(); i++) {
                JSONObject q = qs.getJSONObject(i);
                JSONArray a = q.getJSONArray("answerParsing");
                String text = a == null || a.isEmpty() ? null : a.getJSONObject(0).getString("contentText");
                if (text == null || text.isEmpty()) w.answers.remove(q.getInteger("topicId"));
                else w.answers.put(q.getInteger("topicId"), text);
            }
            return ok("success");
        });

        // HW16: the answer card's submit of the whole homework
        server.on(BASE + "homework/submit/submitStudentHomewrokAll", call -> {
            h.submitAll(call.required("studentId"), String.valueOf(lesson(call)));
            return ok("success");
        });

        // HW13: whether the lesson's gold ranking shows (once anyone of the class handed it in)
        server.on(BASE + "homeworkScoreboard/show", call -> {
            String lessonId = String.valueOf(lesson(call));
            int shown = 0;
            synchronized (h) {
                for (Map<String, Work> byLesson : h.works.values()) {
                    Work w = byLesson.get(lessonId);
                    if (w != null && w.submitted) shown = 1;
                }
            }
            return new Raw(Map.of("status", 1, "message", "", "data", shown));
        });

        // HW14: the lesson of the homework (the lesson ids of the study module: class id * 100 + no)
        server.on(BASE + "homework/getLesson", call -> {
            long lessonId = lesson(call);
            Shop shop = server.store().shop;
            int classIndex = (int) (lessonId / 100) - 1;
            if (classIndex < 0 || classIndex >= shop.classes.size()) throw new ApiError(0, "没有该讲次");
            Map<String, Object> d = new LinkedHashMap<>();
            d.put("num", String.valueOf(lessonId % 100));
            d.put("lessonname", shop.classes.get(classIndex).subjectName + "第" + lessonId % 100 + "课");
            return ok(d);
        });

        // HW15: the score: stars and right answers from the answers against the keys, gold for them
        server.on(BASE + "homework/resultPK", call -> {
            long lessonId = lesson(call);
            String studentId = call.required("studentId");
            Work w = h.work(studentId, String.valueOf(lessonId));
            int right = h.right(studentId, lessonId);
            List<Map<String, Object>> objectives = new ArrayList<>();
            for (int i = 1; i <= QUESTIONS; i++) {
                Map<String, Object> q = new LinkedHashMap<>();
                q.put("standShowIndex", i);
                q.put("showTopic", 0);
                q.put("correctResult", rightAt(w, lessonId, i) ? 1 : 0);
                q.put("correction", w.corrected.contains(topicId(lessonId, i)));
                objectives.add(q);
            }
            Map<String, Object> d = new LinkedHashMap<>();
            d.put("stars", w.submitted ? stars(right) : 0);
            d.put("status", w.submitted ? 1 : 0);
            d.put("courseType", 1);
            d.put("isActivation", 1);
            d.put("questionsCount", QUESTIONS);
            d.put("rightQuestionsCount", right);
            d.put("objectiveQuestionGold", right * 2);
            d.put("objectiveAllRightGold", right == QUESTIONS ? 5 : 0);
            d.put("firstSubmitGold", w.submitted ? 3 : 0);
            d.put("gold", right * 2 + (right == QUESTIONS ? 5 : 0) + (w.submitted ? 3 : 0));
            d.put("zaDan", 0);
            d.put("hideTopic", List.of());
            d.put("objectives", objectives);
            d.put("subjectives", List.of());
            return ok(d);
        });

        // HW04: the explanations: each question with its key, the student's answer and its result
        server.on(BASE + "homework/analysisAll", call -> {
            long lessonId = lesson(call);
            String studentId = call.required("studentId");
            Work w = h.work(studentId, String.valueOf(lessonId));
            Set<Integer> book = h.wrongBook.getOrDefault(studentId, Set.of());
            List<Map<String, Object>> list = new ArrayList<>();
            for (int i = 1; i <= QUESTIONS; i++) {
                int id = topicId(lessonId, i);
                String a = w.answers.get(id);
                Map<String, Object> q = new LinkedHashMap<>();
                q.put("topicId", id);
                q.put("type", 1);
                q.put("questionType", 2);
                q.put("standQuestionIndex", i);
                q.put("standShowIndex", i);
                q.put("contentHtml", question(lessonId, i).get("contentHtml"));
                q.put("answer", key(lessonId, i));
                q.put("analysis", "本题选" + key(lessonId, i));
                q.put("myAnswers", a == null ? List.of() : List.of(a));
                q.put("submitResult", a == null ? 2 : a.equals(key(lessonId, i)) ? 1 : 0);
                q.put("topicCorrection", w.corrected.contains(id) ? 1 : 0);
                q.put("correctResult", w.corrected.contains(id) ? 1 : 0);
                q.put("wrongQuestionId", book.contains(id) ? id : 0);
                q.put("studentHomeworkAnswerId", id);
                q.put("subjectId", 1);
                q.put("subjectProductId", 1);
                q.put("courseType", "1");
                q.put("courseActivation", 1);
                q.put("onlineQaStatus", 0);
                list.add(q);
            }
            return ok(list);
        });

        // HW05: a question put in the student's wrong book
        server.on(BASE + "question/errorQuestions/insert", call -> {
            int id = Integer.parseInt(call.required("topicId"));
            synchronized (h) {
                h.wrongBook.computeIfAbsent(call.required("studentId"), k -> new TreeSet<>()).add(id);
            }
            return ok(id);
        });

        // HW10: the question to correct: the original question first (index 0), then similar ones
        // (index n: question id topicId * 100 + n, its key shifted by n)
        server.on(BASE + "homework/correction", call -> {
            long lessonId = lesson(call);
            int id = Integer.parseInt(call.required("topicId"));
            int i = id - topicId(lessonId, 0);
            int n = Integer.parseInt(call.required("index"));
            if (i < 1 || i > QUESTIONS) throw new ApiError(0, "没有该题目");
            Map<String, Object> q = new LinkedHashMap<>(question(lessonId, i + n));
            q.put("questionId", n == 0 ? id : id * 100 + n);
            q.put("type", 1);
            q.put("questionType", 1); // graded: the answer's contentText goes to correctionSubmitPK
            q.put("original", n == 0);
            return ok(q);
        });

        // HW09: the explanation of a similar question
        server.on(BASE + "homework/similarAnalysis", call -> {
            int similar = Integer.parseInt(call.required("topicId"));
            long lessonId = similar / 1000;
            int i = similar / 100 % 10 + similar % 100;
            Map<String, Object> q = new LinkedHashMap<>(question(lessonId, i));
            q.put("topicId", similar);
            q.put("type", 1);
            q.put("answer", key(lessonId, i));
            q.put("analysis", "本题选" + key(lessonId, i));
            return ok(q);
        });

        // HW11 / HW12: a corrected answer, graded against the key of the question answered (right:
        // the homework's question counts as corrected, 2 gold)
        StandInServer.Endpoint correct = call -> {
            JSONObject p = JSON.parseObject(call.required("params"));
            long lessonId = Long.parseLong(p.getString("lessonId"));
            int id = Integer.parseInt(p.getString("topicId"));
            int questionId = Integer.parseInt(p.getString("questionId"));
            int i = id - topicId(lessonId, 0) + (questionId == id ? 0 : questionId % 100);
            JSONArray a = p.getJSONArray("answers");
            String text = a == null || a.isEmpty() ? null : a.getJSONObject(0).getString("contentText");
            boolean right = key(lessonId, i).equals(text);
            if (right) h.work(p.getString("studentId"), String.valueOf(lessonId)).corrected.add(id);
            Map<String, Object> d = new LinkedHashMap<>();
            d.put("status", right ? 1 : 0);
            d.put("gold", right ? 2 : 0);
            return ok(d);
        };
        server.on(BASE + "homework/correctionSubmitPKJson", correct);
        server.on(BASE + "owner/behaviorPK", correct);

        // the course activation a correction or the explanations ask for (GSAPI.BASE_URL +
        // lessoninfo/course/activation): a lesson of a class on sale is active
        server.on(BASE + "lessoninfo/course/activation", call -> {
            long lessonId = lesson(call);
            int classIndex = (int) (lessonId / 100) - 1;
            boolean known = classIndex >= 0 && classIndex < server.store().shop.classes.size();
            return ok(Map.of("status", known ? 1 : 0));
        });
    }
}
