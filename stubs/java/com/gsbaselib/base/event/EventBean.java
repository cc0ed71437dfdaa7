/*
 * Stand-in for the maker's base library com.gsbaselib (not served): EventBean, the message posted on
 * the event bus between the homework pages (what = kind, arg1 = a number such as the gold earned).
 */
package com.gsbaselib.base.event;

public class EventBean {
    public int what;
    public int arg1;
    public Object obj;

    public EventBean(int what) {
        this.what = what;
    }
}
