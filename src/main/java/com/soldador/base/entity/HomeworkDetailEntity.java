/*
 * A photo homework's detail (X26): the exercise (its text and the last day to submit), its status
 * (exerciseResultStatus: 2 or 5 to submit, 3 correcting, 4 corrected), the photos submitted and, once
 * corrected, the score, the teacher's name and comment.
 */
package com.soldador.base.entity;

import java.util.Date;
import java.util.List;

public class HomeworkDetailEntity {
    public Exercise exercise;
    public String exerciseResultStatus;
    public List<ResourceEntity> exerciseResourceDomain;
    public double score;
    public String comment;
    public String correctUserName;

    public static class Exercise {
        public String content;
        public Date latest;
    }
}
