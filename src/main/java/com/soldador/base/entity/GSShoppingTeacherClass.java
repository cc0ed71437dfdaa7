/*
 * One teacher of a class: name, role code as text and avatar, each read through a getter.
 */
package com.soldador.base.entity;

/**
 * 班级的一位老师
 */
public class GSShoppingTeacherClass {
    public String name;
    // 0 授课、1 辅导
    public String kind;
    public String avatar;

    public String getName() { return name; }
    public String getKind() { return kind; }
    public String getAvatar() { return avatar; }
}
