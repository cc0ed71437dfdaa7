/*
 * Holds the course-list classes and a top tip; toString joins the class codes with commas.
 */
package com.soldador.base.entity;

import java.util.List;

/**
 * 选课单：班级列表与顶部提示
 */
public class GSShoppingDANew {
    public List<GSShoppingDivClass> items;
    public String tips;

    @Override
    public String toString() {
        StringBuilder codes = new StringBuilder();
        // A null list gives ""; codes A1 and B2 give "A1,B2", and a null code is appended as
        // "null".
        if (items != null) for (GSShoppingDivClass item : items) {
            if (codes.length() > 0) codes.append(',');
            codes.append(item.code);
        }
        return codes.toString();
    }
}
