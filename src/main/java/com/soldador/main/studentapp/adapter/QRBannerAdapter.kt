/*
 * Pages of the multi-code QR dialog: one page per class QR code (class name over the code image).
 * A long press on a page's image hands that page's entity to the action listener to be saved.
 */
package com.soldador.main.studentapp.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.viewpager.widget.PagerAdapter
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.soldador.base.entity.ClassQrCodeEntity
import com.soldador.main.R
import com.soldador.main.inter.QRcodeClickListener

class QRBannerAdapter(private val context: Context, private val listData: List<ClassQrCodeEntity>) : PagerAdapter() {

    var actionListener: QRcodeClickListener? = null

    override fun getCount(): Int = listData.size

    override fun isViewFromObject(view: View, `object`: Any): Boolean = view === `object`

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val entity = listData[position]
        val view = LayoutInflater.from(context).inflate(R.layout.item_qr_banner, container, false)
        view.findViewById<TextView>(R.id.tv_qrClassName).text = entity.className
        val image = view.findViewById<ImageView>(R.id.iv_qrCode)
        if (entity.qrUrl.isNullOrEmpty()) {
            Glide.with(context).load(R.drawable.ic_wechat_default_placeholder).into(image)
        } else {
            Glide.with(context).load(entity.qrUrl).apply(RequestOptions().error(R.drawable.ic_class_qrcode_empty)).into(image)
            image.setOnLongClickListener {
                actionListener?.onSave(entity)
                false
            }
        }
        container.addView(view)
        return view
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        container.removeView(`object` as View)
    }
}
