/*
 * One discount, shown as a tag with its rules. The fields are public, and getters are added for
 * readers that use bean accessors.
 */
package com.soldador.base.entity;

import java.util.List;

/**
 * 一项优惠（标签和规则）
 */
public class SaleRulerEntity {
    public String tag;
    public List<Item> items;

    public String getTag() { return tag; }
    public List<Item> getItems() { return items; }

    /** 一条规则：标题和内容 */
    public static class Item {
        public String name;
        public String value;

        public String getName() { return name; }
        public String getValue() { return value; }
    }
}
