/*
 * Holds one question's locally kept answer: where it belongs (course, lesson, homework, question),
 * its type and expected answer count, and the answers as JSON array text. isAnswerFull parses that
 * text to count the filled entries. QuestionsPresenter uses that result to mark questions as
 * answered on the card and to pick the first unfinished question.
 */
package com.soldador.largeclasshomework.mvp.model.entity;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.annotation.JSONField;

/**
 * 一道题的本地缓存答案：answers 为一维数组（每空一个答案或每张图片一个地址），h5Answers 为 H5 返回的原始答案数组
 */
public class AnswerCacheEntity {
    private String courseId;
    private String diyLessonId;
    private String homeworkId;
    private String questionId;
    private int questionIndex;
    private int questionType;
    private int questionCategory;
    private int answerSize;
    private int judgeResult = -1;
    /**
     * JSON array text, parsed by isAnswerFull.
     */
    private String answers;
    private String h5Answers;

    /** 答案是否填全：非空答案的个数不少于 answerSize */
    @JSONField(serialize = false)
    public boolean isAnswerFull() {
        JSONArray array;
        try {
            array = answers == null ? null : JSONArray.parseArray(answers);
        } catch (Exception e) {
            // Text that is not a JSON array counts as not full.
            return false;
        }
        // No answers at all count as full only when answerSize is 0 or less.
        if (array == null) return answerSize <= 0;
        int filled = 0;
        for (Object o : array) {
            // Null and blank entries do not count: answerSize 3 with ["A", " ", null] gives 1
            // filled entry, so the answer is not full.
            if (o != null && !o.toString().trim().isEmpty()) filled++;
        }
        // At least one filled entry is always required, so answerSize 0 with ["x"] is full, but
        // with [] it is not.
        return filled >= Math.max(answerSize, 1);
    }

    public String getCourseId() { return courseId; }
    public void setCourseId(String courseId) { this.courseId = courseId; }
    public String getDiyLessonId() { return diyLessonId; }
    public void setDiyLessonId(String diyLessonId) { this.diyLessonId = diyLessonId; }
    public String getHomeworkId() { return homeworkId; }
    public void setHomeworkId(String homeworkId) { this.homeworkId = homeworkId; }
    public String getQuestionId() { return questionId; }
    public void setQuestionId(String questionId) { this.questionId = questionId; }
    public int getQuestionIndex() { return questionIndex; }
    public void setQuestionIndex(int questionIndex) { this.questionIndex = questionIndex; }
    public int getQuestionType() { return questionType; }
    public void setQuestionType(int questionType) { this.questionType = questionType; }
    public int getQuestionCategory() { return questionCategory; }
    public void setQuestionCategory(int questionCategory) { this.questionCategory = questionCategory; }
    public int getAnswerSize() { return answerSize; }
    public void setAnswerSize(int answerSize) { this.answerSize = answerSize; }
    public int getJudgeResult() { return judgeResult; }
    public void setJudgeResult(int judgeResult) { this.judgeResult = judgeResult; }
    public String getAnswers() { return answers; }
    public void setAnswers(String answers) { this.answers = answers; }
    public String getH5Answers() { return h5Answers; }
    public void setH5Answers(String h5Answers) { this.h5Answers = h5Answers; }

    @Override
    public String toString() {
        // Lists only questionId, questionIndex and answers.
        return "AnswerCacheEntity{questionId=" + questionId + ", questionIndex=" + questionIndex + ", answers=" + answers + "}";
    }
}
