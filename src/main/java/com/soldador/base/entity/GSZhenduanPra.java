/*
 * One page of diagnosis papers, with the totals needed to page through the rest.
 */
package com.soldador.base.entity;

import java.util.List;

/**
 * 诊断试卷（或诊断结果）的一页
 */
public class GSZhenduanPra {
    public List<GSZhenduan> items;
    public int totalItemCount;
    public int totalPageCount;

    public List<GSZhenduan> getItems() { return items; }
    public int getTotalPageCount() { return totalPageCount; }
}
