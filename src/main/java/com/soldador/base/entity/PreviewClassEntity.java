/*
 * One preview video of a lesson as the player's "taskDetails" JSON gives it: where it is, how long
 * it is, how far it was watched (seconds), whether it was watched to the end (IsEnd), whether it
 * was the one watched last (IsFocus), and the seconds before the end that count as the end (rule).
 */
package com.soldador.base.entity;

import com.alibaba.fastjson.annotation.JSONField;

public class PreviewClassEntity {
    private int id;
    private boolean isEnd;
    private boolean isFocus;
    private int lastDuration;
    private int rule;
    private String taskName;
    private String taskUrl;
    private int totalDuration;

    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    @JSONField(name = "IsEnd")
    public boolean isEnd() { return isEnd; }
    @JSONField(name = "IsEnd")
    public void setIsEnd(boolean isEnd) { this.isEnd = isEnd; }
    @JSONField(name = "IsFocus")
    public boolean isFocus() { return isFocus; }
    @JSONField(name = "IsFocus")
    public void setIsFocus(boolean isFocus) { this.isFocus = isFocus; }
    public int getLastDuration() { return lastDuration; }
    public void setLastDuration(int lastDuration) { this.lastDuration = lastDuration; }
    public int getRule() { return rule; }
    public void setRule(int rule) { this.rule = rule; }
    public String getTaskName() { return taskName; }
    public void setTaskName(String taskName) { this.taskName = taskName; }
    public String getTaskUrl() { return taskUrl; }
    public void setTaskUrl(String taskUrl) { this.taskUrl = taskUrl; }
    public int getTotalDuration() { return totalDuration; }
    public void setTotalDuration(int totalDuration) { this.totalDuration = totalDuration; }
}
