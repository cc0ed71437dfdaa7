/*
 * Parcelable flag for whether the page is opened for the first time; writeToParcel stores it as
 * one byte, which CREATOR reads back through the Parcel constructor.
 */
package com.soldador.specialcourse.bean

import android.os.Parcel
import android.os.Parcelable

class ProseminarPageStateData(
    var isFirstOpen: Boolean = false
) : Parcelable {
    /**
     * Any nonzero byte reads as true; the single read must match the single write in
     * writeToParcel.
     */
    constructor(parcel: Parcel) : this(parcel.readByte() != 0.toByte())

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeByte(if (isFirstOpen) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ProseminarPageStateData> {
        override fun createFromParcel(parcel: Parcel): ProseminarPageStateData {
            return ProseminarPageStateData(parcel)
        }

        override fun newArray(size: Int): Array<ProseminarPageStateData?> {
            return arrayOfNulls(size)
        }
    }
}
