/*
 * Holds one answer-sheet entry (question index, parent type, sub-type, answer status and question
 * id) and makes it Parcelable so it can be passed between Android components.
 */
package com.soldador.largeclasshomework.mvp.model.entity

import android.os.Parcel
import android.os.Parcelable

data class ScoreCardEntity(
        var questionIndex: Int? = 0,    //试题下标
        var questionType: Int? = 0,    //试题类型（父类型）
        var questionCategory: Int? = 0,    //试题子类型
        var status: Int? = 0,    // 答题状态
        var questionId: Long? = 0
) : Parcelable {
    /**
     * Reads the fields in the same order writeToParcel writes them: index, type, category, status,
     * then the id as a long. Changing either order alone would mix values up.
     */
    constructor(source: Parcel) : this(
            source.readInt(),
            source.readInt(),
            source.readInt(),
            source.readInt(),
            source.readLong()
    )

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        // Nulls are written as 0, so a null field comes back as 0 after a parcel round trip, never
        // as null.
        writeInt(questionIndex ?: 0)//试题下标
        writeInt(questionType ?: 0)//试题类型（父类型）
        writeInt(questionCategory ?: 0)//试题子类型
        writeInt(status ?: 0)// 答题状态
        writeLong(questionId ?: 0)// 试题ID
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ScoreCardEntity> = object : Parcelable.Creator<ScoreCardEntity> {
            override fun createFromParcel(source: Parcel): ScoreCardEntity = ScoreCardEntity(source)
            override fun newArray(size: Int): Array<ScoreCardEntity?> = arrayOfNulls(size)
        }
    }
}
