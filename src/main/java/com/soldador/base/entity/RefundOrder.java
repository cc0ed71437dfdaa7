/*
 * Refund order passed between screens as a Parcelable. writeToParcel and the Parcel constructor
 * handle the same five fields in the same order, and CREATOR rebuilds the object on the receiving
 * side.
 */
package com.soldador.base.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 待补全退费账户的退费订单：id、班级名、听课证号、退费金额；isSelect 为页面上的勾选（随选择结果传回）
 */
public class RefundOrder implements Parcelable {
    public String id;
    public String className;
    public String cardCode;
    public String amount;
    public boolean isSelect;

    public RefundOrder() {
    }

    protected RefundOrder(Parcel in) {
        id = in.readString();
        className = in.readString();
        cardCode = in.readString();
        amount = in.readString();
        // The boolean travels as a byte, and any non-zero byte reads back as selected.
        isSelect = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the read order in the constructor. A new field has to go at
        // the same position in both.
        dest.writeString(id);
        dest.writeString(className);
        dest.writeString(cardCode);
        dest.writeString(amount);
        dest.writeByte((byte) (isSelect ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<RefundOrder> CREATOR = new Creator<RefundOrder>() {
        @Override
        public RefundOrder createFromParcel(Parcel in) {
            return new RefundOrder(in);
        }

        @Override
        public RefundOrder[] newArray(int size) {
            return new RefundOrder[size];
        }
    };
}
