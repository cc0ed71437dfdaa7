/*
 * A class type (a group of classes of one product) in the home long/short-term lists and the
 * study report's recommendations: tag fields, lowest fee, teacher avatars and the filters the
 * class list is opened with.
 */
package com.soldador.base.entity;

import java.util.List;

public class GSCourseType implements java.io.Serializable {
    public String code;
    public String name;
    public String semester;
    public String wayOfTeaching;
    public String subject;
    public String year;
    /** 长期/短期类型，打开班级列表时作为 Type */
    public String longTermType;
    /** 最低价 */
    public String minimumFee;
    public String teachingFeatures;
    public List<String> teacherAvatars;

    public String getName() { return name; }
}
