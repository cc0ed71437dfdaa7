/*
 * Keeps followed classes in two lists of the same GSMyFollowCourse type, the still valid ones and
 * the lapsed ones; each list is null until a reply or a caller sets it.
 */
package com.soldador.base.entity;

import java.util.List;

/**
 * 我的关注：有效的班级和已失效的班级
 */
public class GSMyFollowWebGroup {
    private List<GSMyFollowCourse> items;
    private List<GSMyFollowCourse> invalidItems;

    public List<GSMyFollowCourse> getItems() { return items; }
    public void setItems(List<GSMyFollowCourse> items) { this.items = items; }
    public List<GSMyFollowCourse> getInvalidItems() { return invalidItems; }
    public void setInvalidItems(List<GSMyFollowCourse> invalidItems) { this.invalidItems = invalidItems; }
}
