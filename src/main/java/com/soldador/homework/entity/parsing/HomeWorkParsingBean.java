/*
 * Serializable bean for one analysed question, with getters and setters over its content, answers,
 * results, correction and wrong-book state, online Q&A and voice comments. childQuestions holds
 * more beans of the same type, so a combined question forms a tree. Integer fields read null until
 * set, while int fields read 0. checkType maps a null type to 0 and defers to
 * HomeWorkQuestionUtils.
 */
package com.soldador.homework.entity.parsing;

import com.soldador.homework.entity.homework.TeacherVoiceComment;
import com.soldador.homework.utils.HomeWorkQuestionUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 作业解析：题目、答案、学生作答与批改、订正、错题本、在线答疑状态
 */
public class HomeWorkParsingBean implements Serializable {
    /** 题目id */
    private Integer topicId;
    /** 题型 */
    private Integer type;
    /** 大题题型 */
    private Integer parentType;
    /** 大题id */
    private Integer parentTopicId;
    /** 1 主观题，2 客观题 */
    private Integer questionType;
    /** 题号 */
    private Integer standQuestionIndex;
    /** 展示题号 */
    private Integer standShowIndex;
    /** 小题id */
    private Integer childContentId;
    /** 题目内容 */
    private String contentHtml;
    /** 正确答案 */
    private String answer;
    /** 解析 */
    private String analysis;
    /** 学生作答 */
    private List<String> myAnswers;
    /** 作答结果：0 错，1 对，2 未作答 */
    private int submitResult;
    /** 是否已订正：0 否，1 是 */
    private int topicCorrection;
    /** 订正结果：0 错，1 对 */
    private int correctResult;
    /** 错题本中的id，<=0 未加入 */
    private int wrongQuestionId;
    /** 作答id */
    private int studentHomeworkAnswerId;
    /** 学科id */
    private int subjectId;
    /** 学科产品id */
    private int subjectProductId;
    /** 在线答疑：1 可提问，2 已提问 */
    private Integer onlineQaStatus;
    /** 在线答疑问题id */
    private int onlineQaId;
    /** 课程类型 */
    private String courseType;
    /** 课程是否激活：1 已激活 */
    private Integer courseActivation;
    /** AI 批改反馈状态 */
    private int feedbackStatus;
    /** 提交来源 */
    private int submitSource;
    /** 作答截图 */
    private String answerScreenshot;
    /** 老师语音点评 */
    private ArrayList<TeacherVoiceComment> teacherVoiceComments;
    /** 小题 */
    private ArrayList<HomeWorkParsingBean> childQuestions;

    /**
     * Returns null when the id was never set, so unboxing the result to int throws
     * NullPointerException.
     */
    public Integer getTopicId() {
        return topicId;
    }

    public void setTopicId(Integer topicId) {
        this.topicId = topicId;
    }

    /**
     * type is the value checkType classifies, and it may be null.
     */
    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    /**
     * An Integer, so it is null when not set; nothing here derives it from a parent or child bean.
     */
    public Integer getParentType() {
        return parentType;
    }

    public void setParentType(Integer parentType) {
        this.parentType = parentType;
    }

    public Integer getParentTopicId() {
        return parentTopicId;
    }

    public void setParentTopicId(Integer parentTopicId) {
        this.parentTopicId = parentTopicId;
    }

    /**
     * The setter stores any value; nothing limits it to the 1 and 2 listed on the field.
     */
    public Integer getQuestionType() {
        return questionType;
    }

    public void setQuestionType(Integer questionType) {
        this.questionType = questionType;
    }

    /**
     * standQuestionIndex and standShowIndex are kept separately, and neither getter computes one
     * from the other.
     */
    public Integer getStandQuestionIndex() {
        return standQuestionIndex;
    }

    public void setStandQuestionIndex(Integer standQuestionIndex) {
        this.standQuestionIndex = standQuestionIndex;
    }

    public Integer getStandShowIndex() {
        return standShowIndex;
    }

    public void setStandShowIndex(Integer standShowIndex) {
        this.standShowIndex = standShowIndex;
    }

    public Integer getChildContentId() {
        return childContentId;
    }

    public void setChildContentId(Integer childContentId) {
        this.childContentId = childContentId;
    }

    public String getContentHtml() {
        return contentHtml;
    }

    public void setContentHtml(String contentHtml) {
        this.contentHtml = contentHtml;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public String getAnalysis() {
        return analysis;
    }

    public void setAnalysis(String analysis) {
        this.analysis = analysis;
    }

    /**
     * Returns the stored list itself, not a copy, so changes made through it alter this bean.
     */
    public List<String> getMyAnswers() {
        return myAnswers;
    }

    public void setMyAnswers(List<String> myAnswers) {
        this.myAnswers = myAnswers;
    }

    /**
     * An unset submitResult reads 0, the same value the field lists for a wrong answer, so unset
     * and wrong look alike.
     */
    public int getSubmitResult() {
        return submitResult;
    }

    public void setSubmitResult(int submitResult) {
        this.submitResult = submitResult;
    }

    /**
     * Defaults to 0, which reads as not corrected.
     */
    public int getTopicCorrection() {
        return topicCorrection;
    }

    public void setTopicCorrection(int topicCorrection) {
        this.topicCorrection = topicCorrection;
    }

    /**
     * When unset, it reads 0, the value listed for a wrong correction.
     */
    public int getCorrectResult() {
        return correctResult;
    }

    public void setCorrectResult(int correctResult) {
        this.correctResult = correctResult;
    }

    /**
     * The default 0 falls within <=0, so a bean with no id set counts as not in the wrong book;
     * only a positive id counts as added.
     */
    public int getWrongQuestionId() {
        return wrongQuestionId;
    }

    public void setWrongQuestionId(int wrongQuestionId) {
        this.wrongQuestionId = wrongQuestionId;
    }

    public int getStudentHomeworkAnswerId() {
        return studentHomeworkAnswerId;
    }

    public void setStudentHomeworkAnswerId(int studentHomeworkAnswerId) {
        this.studentHomeworkAnswerId = studentHomeworkAnswerId;
    }

    public int getSubjectId() {
        return subjectId;
    }

    public void setSubjectId(int subjectId) {
        this.subjectId = subjectId;
    }

    public int getSubjectProductId() {
        return subjectProductId;
    }

    public void setSubjectProductId(int subjectProductId) {
        this.subjectProductId = subjectProductId;
    }

    /**
     * May be null as well as 1 or 2, and unboxing a null to int throws NullPointerException.
     */
    public Integer getOnlineQaStatus() {
        return onlineQaStatus;
    }

    public void setOnlineQaStatus(Integer onlineQaStatus) {
        this.onlineQaStatus = onlineQaStatus;
    }

    public int getOnlineQaId() {
        return onlineQaId;
    }

    public void setOnlineQaId(int onlineQaId) {
        this.onlineQaId = onlineQaId;
    }

    public String getCourseType() {
        return courseType;
    }

    public void setCourseType(String courseType) {
        this.courseType = courseType;
    }

    /**
     * Null unless set; comparing it with 1 through Integer.equals handles null, while unboxing
     * does not.
     */
    public Integer getCourseActivation() {
        return courseActivation;
    }

    public void setCourseActivation(Integer courseActivation) {
        this.courseActivation = courseActivation;
    }

    /**
     * No values are listed for feedbackStatus, and the int reads 0 when unset.
     */
    public int getFeedbackStatus() {
        return feedbackStatus;
    }

    public void setFeedbackStatus(int feedbackStatus) {
        this.feedbackStatus = feedbackStatus;
    }

    public int getSubmitSource() {
        return submitSource;
    }

    public void setSubmitSource(int submitSource) {
        this.submitSource = submitSource;
    }

    public String getAnswerScreenshot() {
        return answerScreenshot;
    }

    public void setAnswerScreenshot(String answerScreenshot) {
        this.answerScreenshot = answerScreenshot;
    }

    /**
     * Returns the stored list itself, or null when it was never set.
     */
    public ArrayList<TeacherVoiceComment> getTeacherVoiceComments() {
        return teacherVoiceComments;
    }

    public void setTeacherVoiceComments(ArrayList<TeacherVoiceComment> teacherVoiceComments) {
        this.teacherVoiceComments = teacherVoiceComments;
    }

    /**
     * Each child is a full HomeWorkParsingBean and may have children of its own; the list is null
     * when never set.
     */
    public ArrayList<HomeWorkParsingBean> getChildQuestions() {
        return childQuestions;
    }

    public void setChildQuestions(ArrayList<HomeWorkParsingBean> childQuestions) {
        this.childQuestions = childQuestions;
    }

    /** 是否单页展示的题型 */
    public boolean checkType() {
        // A null type becomes 0, which passes type < 6 and returns true; type 7 returns false, and
        // type 16 returns true.
        return HomeWorkQuestionUtils.checkType(type == null ? 0 : type);
    }
}
