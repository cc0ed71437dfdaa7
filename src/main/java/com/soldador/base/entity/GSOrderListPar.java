/*
 * One page of orders; currentPageIndex and totalPageCount are zero and items is null until set.
 */
package com.soldador.base.entity;

import java.util.List;

/**
 * 订单列表分页数据
 */
public class GSOrderListPar {
    public int currentPageIndex;
    public int totalPageCount;
    public List<GSOrderList> items;
}
