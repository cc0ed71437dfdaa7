package com.soldador.base.entity;

/**
 * 一份诊断试卷（或一次诊断结果）
 */
public class GSZhenduan {
    public String name;
}
