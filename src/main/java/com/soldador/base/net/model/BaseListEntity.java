/*
 * One page of a paged list reply: the rows, the page it is (from 1) and how many pages there are.
 */
package com.soldador.base.net.model;

import java.util.List;

public class BaseListEntity<T> {
    public List<T> items;
    public int currentPageIndex;
    public int totalPageCount;
}
