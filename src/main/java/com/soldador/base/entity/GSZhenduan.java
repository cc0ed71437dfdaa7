package com.soldador.base.entity;

import java.util.List;

/**
 * 一份诊断试卷（或一次诊断结果）：名称、作答方式、时长、适用学年学期、达标可报的班型
 */
public class GSZhenduan {
    public String id;
    public String name;
    public String paperWay;
    public String duration;
    public String applyYearAndSemesterName;
    public List<GSCourseType> classTypeList;
}
