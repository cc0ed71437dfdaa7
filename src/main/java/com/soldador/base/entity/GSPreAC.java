/*
 * isSuccessed starts false and reservedItems stays null when nothing was set, so check both before
 * use.
 */
package com.soldador.base.entity;

import java.util.List;

/**
 * 报名（加入选课单）的结果
 */
public class GSPreAC {
    public boolean isSuccessed;
    public String toastText;
    /** 已报名的同类班级，可选一个替换 */
    public List<GSCourse> reservedItems;
}
