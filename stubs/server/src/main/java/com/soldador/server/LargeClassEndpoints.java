/*
 * The backend stand-in's endpoints of the large-class homework (LC01-LC16 of the shared docs' api.md,
 * under lol/learning/studentApp/). Each lesson (courseId + diyLessonId) has one homework paper made on
 * first ask: two single-choice questions with their keys and one photo question, each worth 10, and
 * one similar question per question. Each student (axgStudentId) has an answer sheet per paper; the
 * score is computed from the stored answers and the keys (a photo question counts when it has a
 * picture). The large-class servers answer in their own envelope: {"code": "SUCCESS", "status": 1,
 * "message", "data"}, the payload also under "body" for the app's GSHttpResponse path; a refusal is
 * {"code": "FAIL", "status": 0, "errorCode", "message"}. Its H5 pages (h5/largeclass/*.html) are served here too, as plain pages.
 */
package com.soldador.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.soldador.server.StandInServer.ApiError;
import com.soldador.server.StandInServer.Call;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public final class LargeClassEndpoints {

    private static final String P = "lol/learning/studentApp/";
    private static final Map<StandInServer, LargeClassEndpoints> OF = new WeakHashMap<>();

    /** One question of a paper; key is null for a photo question (category 2). */
    static final class Question {
        final long id;
        final int index;
        final int category;
        final int type;
        final String key;
        final String stem;

        Question(long id, int index, int category, int type, String key, String stem) {
            this.id = id;
            this.index = index;
            this.category = category;
            this.type = type;
            this.key = key;
            this.stem = stem;
        }
    }

    /** The homework of one lesson. */
    public static final class Paper {
        public final String homeworkId;
        public boolean overDue;
        public String deadline = "2026-12-31 20:00";
        final List<Question> questions = new ArrayList<>();
        final List<Question> similar = new ArrayList<>();
        public final String previewId;
        public int previewStatus = 1;

        Paper(int no) {
            homeworkId = "hw" + no;
            previewId = "pv" + no;
            long base = no * 100L;
            questions.add(new Question(base + 1, 1, 1, 1, "A", "1 + 1 = ? A.2 B.3 C.4"));
            questions.add(new Question(base + 2, 2, 1, 1, "C", "2 + 2 = ? A.2 B.3 C.4"));
            questions.add(new Question(base + 3, 3, 2, 5, null, "拍照上传你的计算过程"));
            for (Question q : questions) {
                similar.add(new Question(q.id + 50, q.index, q.category, q.type, q.key, "相似题：" + q.stem));
            }
        }
    }

    /** A student's answers to one paper: question id -> the answers array (strings or picture urls). */
    public static final class Sheet {
        public final Map<Long, JSONArray> answers = new LinkedHashMap<>();
        public final Map<Long, JSONArray> similarAnswers = new LinkedHashMap<>();
        public boolean submitted;
        public int revisions;
    }

    final Map<String, Paper> papers = new LinkedHashMap<>();
    final Map<String, Sheet> sheets = new LinkedHashMap<>();
    private int uploads;

    private LargeClassEndpoints() {
    }

    /** The large-class data of a running stand-in (tests set a paper overdue or read a sheet). */
    public static LargeClassEndpoints of(StandInServer server) {
        return OF.get(server);
    }

    public synchronized Paper paper(String courseId, String diyLessonId) {
        return papers.computeIfAbsent(courseId + "/" + diyLessonId, k -> new Paper(papers.size() + 1));
    }

    public synchronized Sheet sheet(String studentId, Paper paper) {
        return sheets.computeIfAbsent(studentId + "/" + paper.homeworkId, k -> new Sheet());
    }

    private Paper paperOf(Call call) throws ApiError {
        Paper paper = paper(call.required("courseId"), call.required("diyLessonId"));
        String asked = call.param("homeworkId");
        if (asked != null && !asked.isEmpty() && !asked.equals(paper.homeworkId)) throw new ApiError(1, "作业已更新");
        return paper;
    }

    private Sheet sheetOf(Call call, Paper paper) throws ApiError {
        return sheet(call.required("axgStudentId"), paper);
    }

    private static boolean similar(Call call) {
        return "true".equals(call.param("similarQuestion")) || "1".equals(call.param("similar"));
    }

    private static Question find(List<Question> list, long id) {
        for (Question q : list) if (q.id == id) return q;
        return null;
    }

    /** 1 right, 2 wrong, 0 not answered, 4 photo handed in (counted as right). */
    static int status(Question q, JSONArray answer) {
        if (answer == null || answer.isEmpty()) return 0;
        if (q.category == 2) return 4;
        return q.key.equalsIgnoreCase(String.valueOf(answer.get(0)).trim()) ? 1 : 2;
    }

    static int score(List<Question> questions, Map<Long, JSONArray> answers) {
        int score = 0;
        for (Question q : questions) {
            int s = status(q, answers.get(q.id));
            if (s == 1 || s == 4) score += 10;
        }
        return score;
    }

    /** The wrong questions' similar ones, in the paper's order. */
    private static List<Question> similarFor(Paper paper, Sheet sheet) {
        List<Question> list = new ArrayList<>();
        for (Question q : paper.questions) {
            if (status(q, sheet.answers.get(q.id)) == 2) list.add(find(paper.similar, q.id + 50));
        }
        return list;
    }

    static Object ok(Object data) {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("code", "SUCCESS");
        map.put("status", 1);
        map.put("message", "");
        map.put("data", data);
        map.put("body", data == null ? null : JSON.parse(JSON.toJSONString(data)));
        return new StandInServer.Raw(map);
    }

    /** Registers an endpoint whose refusals go out in the large-class envelope. */
    static void on(StandInServer server, String path, StandInServer.Endpoint endpoint) {
        server.on(path, call -> {
            try {
                return endpoint.handle(call);
            } catch (ApiError e) {
                Map<String, Object> map = new LinkedHashMap<>();
                map.put("code", "FAIL");
                map.put("status", 0);
                map.put("errorCode", String.valueOf(e.resultType));
                map.put("message", e.getMessage());
                return new StandInServer.Raw(map);
            }
        });
    }

    private JSONObject questionJson(Question q, JSONArray answer, boolean withKey) {
        JSONObject o = new JSONObject(true);
        o.put("questionId", q.id);
        o.put("questionIndex", q.index);
        o.put("questionCategory", q.category);
        o.put("questionType", q.type);
        o.put("content", q.stem);
        o.put("answerSize", 1);
        if (answer != null) o.put("myAnswer", answer);
        if (withKey) {
            o.put("rightAnswer", q.key == null ? new JSONArray() : JSONArray.parseArray(JSON.toJSONString(List.of(q.key))));
            o.put("status", status(q, answer));
        }
        return o;
    }

    private void store(Call call, boolean similar) throws ApiError {
        Paper paper = paperOf(call);
        Sheet sheet = sheetOf(call, paper);
        JSONArray items = call.json.getJSONArray("homeworkAnswers");
        if (items == null) throw new ApiError(1, "缺少参数homeworkAnswers");
        Map<Long, JSONArray> target = similar ? sheet.similarAnswers : sheet.answers;
        synchronized (this) {
            for (int i = 0; i < items.size(); i++) {
                JSONObject item = items.getJSONObject(i);
                Long id = item.getLong("questionId");
                if (id == null) continue;
                if (find(similar ? paper.similar : paper.questions, id) == null) throw new ApiError(1, "题目不存在");
                JSONArray answer = item.getJSONArray("questionAnswers");
                target.put(id, answer == null ? new JSONArray() : answer);
            }
            if (!similar) sheet.submitted = true;
        }
    }

    static void register(StandInServer server) {
        LargeClassEndpoints lc = new LargeClassEndpoints();
        synchronized (OF) {
            OF.put(server, lc);
        }
        // LC01 (and LC15): the paper's question ids, or in similar mode the similar ones of the wrong answers
        StandInServer.Endpoint ids = call -> {
            Paper paper = lc.paper(call.required("courseId"), call.required("diyLessonId"));
            Sheet sheet = lc.sheetOf(call, paper);
            List<Question> list = similar(call) ? similarFor(paper, sheet) : paper.questions;
            List<Long> idList = new ArrayList<>();
            for (Question q : list) idList.add(q.id);
            JSONObject data = new JSONObject(true);
            data.put("homeworkId", paper.homeworkId);
            data.put("questionsCount", idList.size());
            data.put("questionIds", idList);
            data.put("overDue", paper.overDue ? 1 : 0);
            data.put("deadline", paper.deadline);
            data.put("submitted", sheet.submitted);
            return ok(data);
        };
        on(server, P + "homework/questionIds", ids);
        on(server, P + "question/ids", ids);
        // LC02: one question, with the student's handed-in answer
        on(server, P + "question/list", call -> {
            Paper paper = lc.paperOf(call);
            Sheet sheet = lc.sheetOf(call, paper);
            boolean sim = similar(call);
            long id = Long.parseLong(call.required("questionId"));
            Question q = find(sim ? paper.similar : paper.questions, id);
            if (q == null) throw new ApiError(1, "题目不存在");
            JSONObject data = new JSONObject(true);
            data.put("homeworkId", paper.homeworkId);
            data.put("questions", List.of(lc.questionJson(q, (sim ? sheet.similarAnswers : sheet.answers).get(id), false)));
            return ok(data);
        });
        // LC03 hand in, LC04 revise (mode 2), LC05 similar questions: store the answers, answer the score
        StandInServer.Endpoint submit = call -> {
            boolean sim = call.path.toLowerCase().contains("similarquestion");
            lc.store(call, sim);
            Paper paper = lc.paperOf(call);
            Sheet sheet = lc.sheetOf(call, paper);
            if (call.path.toLowerCase().endsWith("revise")) sheet.revisions++;
            JSONObject data = new JSONObject(true);
            data.put("score", sim ? score(paper.similar, sheet.similarAnswers) : score(paper.questions, sheet.answers));
            data.put("totalScore", (sim ? similarFor(paper, sheet).size() : paper.questions.size()) * 10);
            return ok(data);
        };
        on(server, P + "homework/submit", submit);
        on(server, P + "homework/revise", submit);
        on(server, P + "similarQuestion/submit", submit);
        // LC06: an upload token for the answer photos and voice recordings
        on(server, P + "homework/storage/token", call -> {
            JSONObject data = new JSONObject(true);
            synchronized (lc) {
                data.put("token", "upload-" + (++lc.uploads));
            }
            data.put("host", call.base() + "img/");
            return ok(data);
        });
        // LC07: the score page's data: score, overdue, each question's status
        on(server, P + "answer/list", call -> {
            Paper paper = lc.paperOf(call);
            Sheet sheet = lc.sheetOf(call, paper);
            boolean sim = similar(call);
            List<Question> list = sim ? similarFor(paper, sheet) : paper.questions;
            if (sim) {
                list = new ArrayList<>();
                for (Question q : paper.similar) if (sheet.similarAnswers.containsKey(q.id)) list.add(q);
            }
            Map<Long, JSONArray> answers = sim ? sheet.similarAnswers : sheet.answers;
            JSONArray questions = new JSONArray();
            for (Question q : list) questions.add(lc.questionJson(q, answers.get(q.id), true));
            JSONObject data = new JSONObject(true);
            data.put("homeworkId", paper.homeworkId);
            data.put("score", score(list, answers));
            data.put("totalScore", list.size() * 10);
            data.put("overDue", paper.overDue ? 1 : 0);
            data.put("revised", sheet.revisions > 0);
            data.put("questions", questions);
            return ok(data);
        });
        // LC08: one question's analysis: key, the student's answer, its status
        on(server, P + "analysis/detail", call -> {
            Paper paper = lc.paperOf(call);
            Sheet sheet = lc.sheetOf(call, paper);
            boolean sim = similar(call);
            long id = Long.parseLong(call.required("questionId"));
            Question q = find(sim ? paper.similar : paper.questions, id);
            if (q == null) throw new ApiError(1, "题目不存在");
            JSONObject question = lc.questionJson(q, (sim ? sheet.similarAnswers : sheet.answers).get(id), true);
            question.put("analysis", q.key == null ? "按步骤写出计算过程即可" : "正确答案是" + q.key);
            JSONObject data = new JSONObject(true);
            data.put("overDue", paper.overDue ? 1 : 0);
            data.put("questionsCount", paper.questions.size());
            data.put("questions", List.of(question));
            return ok(data);
        });
        // LC09 (and LC16): the lesson's preview page and whether it was done
        StandInServer.Endpoint preview = call -> {
            String courseId = call.param("courseId");
            Paper paper = lc.paper(courseId == null || courseId.isEmpty() ? "-1" : courseId, call.required("diyLessonId"));
            JSONObject data = new JSONObject(true);
            data.put("lessonPreviewId", paper.previewId);
            data.put("lessonPreviewStatus", paper.previewStatus);
            data.put("url", call.base() + "h5/largeclass/preview.html?id=" + paper.previewId);
            return ok(data);
        };
        on(server, P + "lessonPreview/info", preview);
        on(server, P + "lessonPreview/detail", preview);
        // LC10: marks the preview done
        on(server, P + "lessonPreview/updateStatus", call -> {
            String id = call.required("lessonPreviewId");
            int status = Integer.parseInt(call.required("lessonPreviewStatus"));
            synchronized (lc) {
                for (Paper paper : lc.papers.values()) {
                    if (paper.previewId.equals(id)) {
                        paper.previewStatus = status;
                        return ok(id);
                    }
                }
            }
            throw new ApiError(1, "预习不存在");
        });
        for (String page : new String[]{"result", "similarDetail", "analysis", "question", "preview", "similarReview"}) {
            server.on("h5/largeclass/" + page + ".html", call -> new StandInServer.Page(
                    "<html><body><div id=\"app\">" + page + "</div></body></html>"));
        }
    }
}
