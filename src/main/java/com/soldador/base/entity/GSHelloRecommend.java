/*
 * A recommended article card of the home page: title, description, cover (url, or "local:<name>"
 * for a bundled drawable), landing page and share settings (shareable "1").
 */
package com.soldador.base.entity;

public class GSHelloRecommend {
    public String id;
    public String title;
    public String description;
    public String cover_Src;
    public String template_Url;
    public String shareable;
    public String share_title;
    public String share_desc;
    public String share_thumb;
    public String share_url;
}
