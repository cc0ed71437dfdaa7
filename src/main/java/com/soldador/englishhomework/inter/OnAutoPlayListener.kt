/*
 * VoiceContentPredView calls onResult after each successful submit, then calls onNext only while
 * sentences remain.
 */
package com.soldador.englishhomework.inter

import com.soldador.englishhomework.entity.SubmitEnglishStudentHomewrokDataBean

/**
 * 一句评测提交后的结果，与自动进入下一句（height 为从 1 数起的句子序号）
 */
interface OnAutoPlayListener {
    fun onResult(rank: SubmitEnglishStudentHomewrokDataBean?)
    fun onNext(height: Int)
}
