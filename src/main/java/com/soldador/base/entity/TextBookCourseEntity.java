/*
 * Holds only a public list of class codes; it has no logic.
 */
package com.soldador.base.entity;

import java.util.List;

/**
 * 含线下教材的班级
 */
public class TextBookCourseEntity {
    public List<String> classCodes;
}
