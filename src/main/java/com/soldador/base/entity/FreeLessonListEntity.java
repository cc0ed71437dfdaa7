/*
 * A lesson of a gifted (free) class. itemType picks the row of the gifted-lessons list (1 the head,
 * 0 the empty row, else a lesson); detailEntity is the lesson's detail once it is asked for. Rows
 * are equal by their item type and id, so the list holds one empty row only.
 */
package com.soldador.base.entity;

import java.util.Objects;

public class FreeLessonListEntity {
    public int id;
    public int lessonNo;
    public String name;
    public int itemType = 2;
    public String courseName;
    public String courseTime;
    public FreeLessonDetailEntity detailEntity;

    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public int getLessonNo() { return lessonNo; }
    public void setLessonNo(int lessonNo) { this.lessonNo = lessonNo; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public int getItemType() { return itemType; }
    public void setItemType(int itemType) { this.itemType = itemType; }
    public String getCourseName() { return courseName; }
    public void setCourseName(String courseName) { this.courseName = courseName; }
    public String getCourseTime() { return courseTime; }
    public void setCourseTime(String courseTime) { this.courseTime = courseTime; }
    public FreeLessonDetailEntity getDetailEntity() { return detailEntity; }
    public void setDetailEntity(FreeLessonDetailEntity detailEntity) { this.detailEntity = detailEntity; }

    @Override
    public boolean equals(Object o) {
        return o instanceof FreeLessonListEntity && ((FreeLessonListEntity) o).itemType == itemType && ((FreeLessonListEntity) o).id == id;
    }

    @Override
    public int hashCode() { return Objects.hash(itemType, id); }
}
