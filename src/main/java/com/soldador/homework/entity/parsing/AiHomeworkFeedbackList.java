/*
 * Plain bean for one AI feedback option: a number plus the text that ReportErrorPopupWindow shows
 * as a row.
 */
package com.soldador.homework.entity.parsing;

/**
 * AI 批改的反馈选项
 */
public class AiHomeworkFeedbackList {
    private int feedbackNum;
    private String feedbackContent;

    public int getFeedbackNum() {
        return feedbackNum;
    }

    public void setFeedbackNum(int feedbackNum) {
        this.feedbackNum = feedbackNum;
    }

    /**
     * A null text gives a row with no label.
     */
    public String getFeedbackContent() {
        return feedbackContent;
    }

    public void setFeedbackContent(String feedbackContent) {
        this.feedbackContent = feedbackContent;
    }
}
