/*
 * Plain holder for one time slot. Both fields are public text with no defaults.
 */
package com.soldador.base.entity;

/**
 * 一讲中的一个时段：时间和名称
 */
public class CoursePeriodEntity {
    /**
     * Null when the reply leaves it out; no accessor wraps it.
     */
    public String timeQuantum;
    public String name;
}
