package com.soldador.base.entity;

import java.io.Serializable;

/**
 * A search keyword, kept in the search history and passed to the course search page. Items sort
 * newest first.
 * Java, not Kotlin (as GSGrade): fastjson (without kotlin-reflect) builds a Kotlin class that has
 * more than one constructor only through kotlin-reflect and fails with "default constructor not
 * found", which broke reading the saved history and the keyword suggestions.
 */
public class SearchHistoryItems implements Serializable, Comparable<SearchHistoryItems> {
    private String display = "";
    private String keyword;
    private long time;
    private int type;

    public SearchHistoryItems() {
    }

    public SearchHistoryItems(String display, long time) {
        this.display = display;
        this.time = time;
    }

    public String getDisplay() {
        return display;
    }

    public void setDisplay(String display) {
        this.display = display;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public int compareTo(SearchHistoryItems other) {
        return Long.compare(other.time, time);
    }
}
