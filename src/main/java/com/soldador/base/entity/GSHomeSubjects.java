/*
 * One entry of the home icon area (kongDistrict) or of the registration guides: name, icon,
 * target url or built-in subjectId, optional share settings. The kongDistrict object itself
 * carries the icon list and the icons of the expand/collapse ("更多") cell.
 */
package com.soldador.base.entity;

import com.soldador.base.web.entity.ShareEntity;

import java.util.ArrayList;

public class GSHomeSubjects {
    public String name;
    public String icon;
    /** 落地页；gsNative 开头为原生页 */
    public String url;
    /** "1" 面授课, "2" 在线课, "3", "4" 打开选课列表（预设筛选） */
    public String subjectId;
    public ShareEntity share;

    /** 图标区：图标列表及"更多"展开/收起图标 */
    public ArrayList<GSHomeSubjects> icons;
    public String expandingIcon;
    public String shrinkingIcon;
}
