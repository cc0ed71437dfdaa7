/*
 * Filters of the study page's course list: the subjects (xueKe) and teaching ways the student has
 * courses in, and whether any gifted (free) course exists, which shows the course-type filter.
 */
package com.soldador.base.entity;

import java.util.List;

public class SubjectOrTeachingEntity {
    public List<StudyItemEntity> xueKeList;
    public List<StudyItemEntity> wayOfTeachingList;
    public Boolean isHasFreeCourse;
}
