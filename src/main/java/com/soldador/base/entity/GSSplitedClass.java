/*
 * A segment of a class that can be bought on its own; hasBeginLesson and lessonNum are text
 * without getters, read as public fields.
 */
package com.soldador.base.entity;

/**
 * 可拆分购买的一段班级
 */
public class GSSplitedClass {
    public String section;
    public String price;
    public boolean isPurchased;
    /** 已讲节数和总节数 */
    public String hasBeginLesson;
    public String lessonNum;

    public String getSection() { return section; }
    public String getPrice() { return price; }
    public boolean isPurchased() { return isPurchased; }
}
