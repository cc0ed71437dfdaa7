/*
 * The detail of a gifted lesson: its video (fileName, filePath), the seconds watched (lastDuration)
 * and the share of it that counts as learnt (rule, percent); status 1 to learn, 2 learnt, 3 expired.
 */
package com.soldador.base.entity;

public class FreeLessonDetailEntity {
    /**
     * Primitive int fields such as this one read 0 when the reply leaves them out, so a missing
     * value looks the same as a zero that was sent.
     */
    public int id;
    public String classId;
    public int lessonNo;
    public String lessonTypeName;
    /**
     * An absent status stays 0, which is none of the codes 1, 2 or 3, and statusName then stays
     * null.
     */
    public int status;
    public String statusName;
    public String fileName;
    public String filePath;
    /**
     * Held as a whole number, so it carries no fractional share.
     */
    public int rule;
    public int lastDuration;
    /**
     * The accessors isEnd() and setEnd() describe a bean property named end, while the public
     * field itself is named isEnd.
     */
    public boolean isEnd;

    /**
     * Every field here is public and also has a plain getter and setter, so it can be read or
     * written either way, and neither path checks or converts the value.
     */
    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public String getClassId() { return classId; }
    public void setClassId(String classId) { this.classId = classId; }
    public int getLessonNo() { return lessonNo; }
    public void setLessonNo(int lessonNo) { this.lessonNo = lessonNo; }
    public String getLessonTypeName() { return lessonTypeName; }
    public void setLessonTypeName(String lessonTypeName) { this.lessonTypeName = lessonTypeName; }
    public int getStatus() { return status; }
    public void setStatus(int status) { this.status = status; }
    public String getStatusName() { return statusName; }
    public void setStatusName(String statusName) { this.statusName = statusName; }
    public String getFileName() { return fileName; }
    public void setFileName(String fileName) { this.fileName = fileName; }
    public String getFilePath() { return filePath; }
    public void setFilePath(String filePath) { this.filePath = filePath; }
    public int getRule() { return rule; }
    public void setRule(int rule) { this.rule = rule; }
    public int getLastDuration() { return lastDuration; }
    public void setLastDuration(int lastDuration) { this.lastDuration = lastDuration; }
    public boolean isEnd() { return isEnd; }
    public void setEnd(boolean end) { isEnd = end; }
}
