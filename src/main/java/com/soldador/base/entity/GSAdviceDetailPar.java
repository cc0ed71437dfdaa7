/*
 * One page of GSAdvice reviews. items is null when absent.
 */
package com.soldador.base.entity;

import java.util.List;

/**
 * 班级评价的一页
 */
public class GSAdviceDetailPar {
    public List<GSAdvice> items;
    public int totalPageCount;
}
