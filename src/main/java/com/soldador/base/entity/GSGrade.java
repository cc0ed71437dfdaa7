package com.soldador.base.entity;

import java.io.Serializable;

/**
 * A grade: its code (value, "1" to "12") and display name. In the grade picker a row with value
 * "A" is a group heading, and showLine tells whether a divider is drawn under the row (the last
 * grade of a group has none).
 * Java, not Kotlin: fastjson (without kotlin-reflect) builds a Kotlin class that has more than one
 * constructor only through kotlin-reflect and fails with "default constructor not found"; a Java
 * bean is built through its no-argument constructor and setters.
 */
public class GSGrade implements Serializable {
    private String value;
    private String name;
    private boolean showLine = true;

    public GSGrade() {
    }

    public GSGrade(String value, String name) {
        this.value = value;
        this.name = name;
    }

    public GSGrade(String value, String name, boolean showLine) {
        this(value, name);
        this.showLine = showLine;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isShowLine() {
        return showLine;
    }

    public void setShowLine(boolean showLine) {
        this.showLine = showLine;
    }
}
