/*
 * How far one video of a lesson's preview was watched, as the player sends it (seconds): the
 * seconds watched in this session (duration), where it stopped (lastDuration), its length, whether
 * it was watched to the end and whether it is the one watched last (isFocus).
 */
package com.soldador.base.entity;

import com.alibaba.fastjson.annotation.JSONField;

public class TasksEntity {
    private int taskDetailId;
    private int type;
    private int duration;
    private int totalDuration;
    private int lastDuration;
    private boolean isEnd;
    private boolean isFocus;
    private int statisticalType;

    public int getTaskDetailId() { return taskDetailId; }
    public void setTaskDetailId(int taskDetailId) { this.taskDetailId = taskDetailId; }
    public int getType() { return type; }
    public void setType(int type) { this.type = type; }
    public int getDuration() { return duration; }
    public void setDuration(int duration) { this.duration = duration; }
    public int getTotalDuration() { return totalDuration; }
    public void setTotalDuration(int totalDuration) { this.totalDuration = totalDuration; }
    public int getLastDuration() { return lastDuration; }
    public void setLastDuration(int lastDuration) { this.lastDuration = lastDuration; }
    @JSONField(name = "isEnd")
    public boolean isEnd() { return isEnd; }
    public void setIsEnd(boolean isEnd) { this.isEnd = isEnd; }
    @JSONField(name = "isFocus")
    public boolean isFocus() { return isFocus; }
    public void setIsFocus(boolean isFocus) { this.isFocus = isFocus; }
    public int getStatisticalType() { return statisticalType; }
    public void setStatisticalType(int statisticalType) { this.statisticalType = statisticalType; }
}
