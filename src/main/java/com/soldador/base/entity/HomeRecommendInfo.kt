/*
 * Home/advertising data (api/30/App/Index, ApiService.getAdvertise). The "mine" page reads only
 * myPageBanner, the banner under the profile header.
 */
package com.soldador.base.entity

class HomeRecommendInfo {
    var myPageBanner: ArrayList<GSHomeADV>? = null

    /** 首页顶部轮播（val：页面判空后直接使用；Gson 按字段写入） */
    val broadcastList: ArrayList<GSHomeADV>? = null

    /** 首页图标区（金刚区）：图标及展开/收起图标 */
    var kongDistrict: GSHomeSubjects? = null

    /** 报名指南图 */
    var registrationGuidance: ArrayList<GSHomeSubjects>? = null

    /** 推荐文章 */
    var articles: ArrayList<GSHelloRecommend>? = null

    /** 首页腰部广告位 1、2，只用第一条 */
    var banner1: ArrayList<GSHomeADV>? = null
    var banner2: ArrayList<GSHomeADV>? = null
}
