/*
 * Fields only: the reviewer's name and icon, then the first review and the follow-up, each an
 * Evaluation.
 */
package com.soldador.base.entity;

/**
 * 一条班级评价（学员的评价和追评）
 */
public class GSAdvice {
    public String name;
    public String icon;
    public Evaluation evaluation;
    public Evaluation additionalEvaluation;

    /** 评价内容：星级、时间、正文和标签 */
    public static class Evaluation {
        /**
         * The star count is kept as text, not a number.
         */
        public String stars;
        public String createdOn;
        public String opinion;
        public java.util.List<String> tags;
    }
}
