/*
 * Stand-in for the maker's router-service library com.soldador.routerservice (not served): the
 * ARouter service through which the student library opens the customer-service chat (Qiyu) with
 * the student's and the lesson's details; the app provides it (QiYuServiceImpl).
 */
package com.soldador.routerservice.stu.studentlib;

import android.app.Activity;

import com.alibaba.android.arouter.facade.template.IProvider;

import org.json.JSONObject;

public interface IAxxStuStudentLibQiYuService extends IProvider {
    void gotoQIYU(Activity activity, JSONObject jsonObject);

    void setUserInfo(JSONObject userInfo);
}
