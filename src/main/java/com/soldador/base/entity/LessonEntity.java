package com.soldador.base.entity;

/**
 * 一条课次 / 物流进度记录（物流查询 data[] 的一项：fTime 时间，context 内容）
 */
public class LessonEntity {
    // 时间，如 "2021-08-01 10:00:00"
    public String fTime;
    // 内容
    public String context;
}
