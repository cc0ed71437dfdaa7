/*
 * Plain bean with two private text fields, reached only through their getters and setters.
 */
package com.soldador.base.entity;

/**
 * 文字弹窗的标题与正文
 */
public class PopTxtEntity {
    private String title;
    private String content;

    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }
}
