/*
 * Callback with one method that receives the changed answer as an untyped value.
 */
package com.soldador.homework.activity.view

/**
 * 组合题订正时，小题作答改变
 */
interface IEnglishTopicEventListener {
    fun onChangeAnswerData(agrs: Any?)
}
