/*
 * Rows of the gold-coin records: what for, when, how many (signed).
 */
package com.soldador.user.ui.account.gold

import android.app.Activity
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.soldador.base.entity.GoldCoinItem
import com.soldador.user.R

/**
 * Rows are bound only in convert; the item layout must contain desc_tv, time_tv and plus_tv.
 */
class GoldCoinInfoAdapter(layoutId: Int, data: List<GoldCoinItem>?, val activity: Activity?) :
    BaseQuickAdapter<GoldCoinItem, BaseViewHolder>(layoutId, data) {
    override fun convert(helper: BaseViewHolder, item: GoldCoinItem) {
        helper.getView<TextView>(R.id.desc_tv).text = item.desc
        // The T of a date-time text becomes a space and the result is cut to 16 characters,
        // keeping date, hour and minute; a null createdOn leaves the text empty.
        helper.getView<TextView>(R.id.time_tv).text = item.createdOn?.replace("T", " ")?.take(16)
        // Positive amounts get a plus sign: 5 → "+5", -3 → "-3", 0 → "0".
        helper.getView<TextView>(R.id.plus_tv).text = if (item.amount > 0) "+${item.amount}" else item.amount.toString()
    }
}
