/*
 * The backend stand-in's endpoints of the spoken-English homework (EnglishHomeworkApi, ids EN.. of the
 * shared docs' api.md). A lesson's paper is made from the lesson id: two words, a sentence and a
 * passage of two sentences, each with the text to read. The app scores each reading with the speech
 * engine and sends the score (0-100) of one word, sentence or passage sentence (submit/one); the
 * stand-in keeps it per student and lesson and grades it (90 perfect, 75 good, 60 passed, else
 * failed); a passage is graded on the average of its sentences once all are read. The paper shows
 * what was read, the score page sums it up per part, and submit/all hands the homework in with the
 * questions left undone. The guide shows until the student has seen it once (updateWindowStatus).
 * Answers go out as {"status": 1, "message": "", "body": ...}.
 */
package com.soldador.server;

import com.soldador.server.StandInServer.ApiError;
import com.soldador.server.StandInServer.Raw;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

public final class EnglishHomeworkEndpoints {

    private static final String BASE = "xsd/studentapi/oralhomework/";
    private static final String[] WORDS = {"apple", "orange", "pencil", "window", "teacher", "river"};
    private static final String SENTENCE = "I like to read books after school.";
    private static final String[] PASSAGE = {"Tom has a red ball.", "He plays with his dog in the park."};
    static final int QUESTIONS = 4;

    /** One student's spoken homework of one lesson. */
    public static final class Work {
        /** "topicId:childTopicIndex" -> score */
        public final Map<String, Integer> scores = new LinkedHashMap<>();
        public boolean submitted;
        public String doNotTopicIds;
    }

    public final Map<String, Work> works = new LinkedHashMap<>();
    /** Students who have seen the guide. */
    public final Set<String> guided = new LinkedHashSet<>();
    private static final Map<StandInServer, EnglishHomeworkEndpoints> BY_SERVER = new WeakHashMap<>();

    public static EnglishHomeworkEndpoints of(StandInServer server) {
        return BY_SERVER.get(server);
    }

    public synchronized Work work(String studentId, long lessonId) {
        return works.computeIfAbsent(studentId + "/" + lessonId, k -> new Work());
    }

    static int topicType(int index) {
        return index <= 2 ? 8 : index == 3 ? 9 : 10;
    }

    /** The texts to read of a question: one, or the passage's sentences. */
    static String[] texts(long lessonId, int index) {
        if (index <= 2) return new String[]{WORDS[(int) ((lessonId + index) % WORDS.length)]};
        return index == 3 ? new String[]{SENTENCE} : PASSAGE;
    }

    static int grade(int score) {
        return score >= 90 ? 0 : score >= 75 ? 1 : score >= 60 ? 2 : 3;
    }

    /** A question's score: its reading, or the average of its sentences once all are read; null while not done. */
    static Integer score(Work w, long lessonId, int index) {
        String[] texts = texts(lessonId, index);
        int sum = 0;
        for (int j = 0; j < texts.length; j++) {
            Integer s = w.scores.get((lessonId * 10 + index) + ":" + j);
            if (s == null) return null;
            sum += s;
        }
        return Math.round((float) sum / texts.length);
    }

    private static long lesson(StandInServer.Call call) throws ApiError {
        try {
            return Long.parseLong(call.required("lessonId"));
        } catch (NumberFormatException e) {
            throw new ApiError(0, "没有该讲次");
        }
    }

    private static Map<String, Object> reading(String text, int childIndex, Integer score) {
        Map<String, Object> q = new LinkedHashMap<>();
        q.put("childTopicIndex", childIndex);
        q.put("contentText", text);
        q.put("submitStatus", score == null ? 0 : 1);
        q.put("score", score == null ? 0 : score);
        q.put("answerResult", score == null ? -1 : grade(score));
        return q;
    }

    static void register(StandInServer server) {
        EnglishHomeworkEndpoints h = new EnglishHomeworkEndpoints();
        BY_SERVER.put(server, h);

        // EN01: the paper of a lesson, with what the student has read
        server.on(BASE + "paper", call -> {
            long lessonId = lesson(call);
            String studentId = call.required("studentId");
            Work w = h.work(studentId, lessonId);
            List<Map<String, Object>> questions = new ArrayList<>();
            for (int i = 1; i <= QUESTIONS; i++) {
                String[] texts = texts(lessonId, i);
                int topicId = (int) (lessonId * 10 + i);
                Integer score = score(w, lessonId, i);
                Map<String, Object> q = reading(String.join(" ", texts), 0, score);
                q.put("topicId", topicId);
                q.put("topicType", topicType(i));
                q.put("questionsIndex", i);
                q.put("trueAnswerResult", q.get("answerResult"));
                if (topicType(i) == 10) {
                    List<Map<String, Object>> children = new ArrayList<>();
                    int read = 0;
                    for (int j = 0; j < texts.length; j++) {
                        Integer s = w.scores.get(topicId + ":" + j);
                        if (s != null) read++;
                        children.add(reading(texts[j], j, s));
                    }
                    q.put("submitStatus", read == texts.length ? 1 : read == 0 ? 0 : 2);
                    q.put("childQuestions", children);
                }
                questions.add(q);
            }
            Map<String, Object> d = new LinkedHashMap<>();
            d.put("paperId", lessonId);
            d.put("version", "1");
            d.put("uploadToken", "U" + studentId + "-" + lessonId);
            d.put("cancelEnglishWindow", h.guided.contains(studentId) ? 1 : 0);
            d.put("questionsCount", questions.size());
            d.put("questions", questions);
            return HomeworkEndpoints.ok(d);
        });

        // EN02: the guide has been seen
        server.on(BASE + "updateWindowStatus", call -> {
            h.guided.add(call.required("studentId"));
            return HomeworkEndpoints.ok("success");
        });

        // EN05: one reading's score (a word, the sentence, or one sentence of the passage)
        server.on(BASE + "submit/one", call -> {
            long lessonId = lesson(call);
            int topicId = Integer.parseInt(call.required("topicId"));
            int index = (int) (topicId - lessonId * 10);
            int child = Integer.parseInt(call.required("childTopicIndex"));
            if (index < 1 || index > QUESTIONS || child < 0 || child >= texts(lessonId, index).length) {
                throw new ApiError(0, "没有该题");
            }
            int score = Math.max(0, Math.min(100, Integer.parseInt(call.required("score"))));
            Work w = h.work(call.required("studentId"), lessonId);
            w.scores.put(topicId + ":" + child, score);
            Integer whole = score(w, lessonId, index);
            Map<String, Object> d = new LinkedHashMap<>();
            d.put("score", score);
            d.put("answerResult", grade(score));
            d.put("parentAnswerResult", topicType(index) == 10 && whole != null ? grade(whole) : null);
            return HomeworkEndpoints.ok(d);
        });

        // EN03: the scores, per part and in all (an undone question counts 0)
        server.on(BASE + "score", call -> {
            long lessonId = lesson(call);
            Work w = h.work(call.required("studentId"), lessonId);
            double[] part = new double[3];
            double[] total = new double[3];
            double all = 0;
            for (int i = 1; i <= QUESTIONS; i++) {
                Integer s = score(w, lessonId, i);
                int p = topicType(i) - 8;
                part[p] += s == null ? 0 : s;
                total[p] += 100;
                all += s == null ? 0 : s;
            }
            Map<String, Object> d = new LinkedHashMap<>();
            d.put("totalScore", all / QUESTIONS);
            String[] names = {"word", "sentence", "paragraph"};
            String[] have = {"haveWorld", "haveSentence", "haveParagraph"};
            for (int p = 0; p < 3; p++) {
                d.put(have[p], total[p] > 0);
                d.put(names[p] + "Score", part[p]);
                d.put(names[p] + "TotalScore", total[p]);
            }
            return HomeworkEndpoints.ok(d);
        });

        // EN04: hand the homework in, the undone questions named
        server.on(BASE + "submit/all", call -> {
            Work w = h.work(call.required("studentId"), lesson(call));
            w.submitted = true;
            w.doNotTopicIds = call.param("doNotTopicIds");
            return HomeworkEndpoints.ok("success");
        });
    }
}
