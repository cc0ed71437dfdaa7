/*
 * Two getters through which callers read the question model's temporary string lists.
 */
package com.soldador.largeclasshomework.mvp.contract;

import java.util.List;

/**
 * 题目页模型的临时答案列表（Java 接口，调用方按属性读取 tmpPicList）
 */
public interface QuestionDetailTmpLists {
    List<String> getTmpPicList();

    List<String> getEnAnswerTmpList();
}
