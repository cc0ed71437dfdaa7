/*
 * One page of class types (api/30/Class/ClassTypes, api/30/Class/ZhuxianAggregations).
 */
package com.soldador.base.entity;

import java.util.List;

public class GSCourseTypeListPar {
    public int totalItemCount;
    public List<GSCourseType> items;
}
