/*
 * Stand-in for the Qiyu (NetEase) customer-service SDK com.qiyukf (not served): ProductDetail, a product
 * card (course) sent into the chat, built with ProductDetail.Builder.
 */
package com.qiyukf.unicorn.api;

/**
 * Holds the fields of a product card, which only its Builder sets; build returns the very instance
 * the Builder filled, so a setter called after build still changes that card.
 */
public class ProductDetail {
    private String title;
    private String desc;
    private String note;
    private String picture;
    private String url;
    private int show;
    private boolean sendByUser;

    public String getTitle() { return title; }
    public String getDesc() { return desc; }
    public String getNote() { return note; }
    public String getPicture() { return picture; }
    public String getUrl() { return url; }
    public int getShow() { return show; }
    public boolean isSendByUser() { return sendByUser; }

    public static class Builder {
        private final ProductDetail detail = new ProductDetail();

        public Builder setTitle(String title) { detail.title = title; return this; }
        public Builder setDesc(String desc) { detail.desc = desc; return this; }
        public Builder setNote(String note) { detail.note = note; return this; }
        public Builder setPicture(String picture) { detail.picture = picture; return this; }
        public Builder setUrl(String url) { detail.url = url; return this; }
        /** 1：在聊天界面显示商品卡片 */
        public Builder setShow(int show) { detail.show = show; return this; }
        public Builder setSendByUser(boolean sendByUser) { detail.sendByUser = sendByUser; return this; }

        public ProductDetail build() {
            return detail;
        }
    }
}
