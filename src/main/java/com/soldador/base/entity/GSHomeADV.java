/*
 * One advertisement slot (home banners, "mine" page banner): picture, landing link, optional call
 * number and share settings. Public fields, read by Gson and fastjson alike.
 */
package com.soldador.base.entity;

import com.soldador.base.web.entity.ShareEntity;

public class GSHomeADV {
    public String id;
    public String picUrl;
    public String linkUrl;
    /** 落地页可拨打电话 */
    public boolean enableCall;
    public String calledNumber;
    /** 落地页可分享 */
    public boolean isSharable;
    public ShareEntity shareCfg;
}
