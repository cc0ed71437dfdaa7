package com.soldador.base.entity;

/**
 * 班级的一位老师
 */
public class GSShoppingTeacherClass {
    public String name;

    public String getName() { return name; }
}
