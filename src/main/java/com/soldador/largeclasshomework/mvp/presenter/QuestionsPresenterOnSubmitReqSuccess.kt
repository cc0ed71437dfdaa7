package com.soldador.largeclasshomework.mvp.presenter

import com.soldador.largeclasshomework.mvp.model.helper.AnswerCacheHelper

//提交答案成功之后
fun QuestionsPresenter.onSubmitReqSuccess() {
    //提交答案成功之后清空缓存答案
    AnswerCacheHelper.clearCurrentAllCache()
}
