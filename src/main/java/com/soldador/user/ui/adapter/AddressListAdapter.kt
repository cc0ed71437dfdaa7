/*
 * Rows of the address list: contact, phone, a "默认" tag for the default address, province + city +
 * district + detail, and edit / delete buttons that go to the AddressListListener. updateData
 * replaces the rows and marks the one whose id equals the chosen address (isChoose), which shows a
 * check mark.
 */
package com.soldador.user.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView
import com.soldador.base.entity.GSAddress
import com.soldador.user.R
import com.soldador.user.ui.address.AddressListListener

class AddressListAdapter(private val context: Context) : BaseAdapter() {
    private val items = ArrayList<GSAddress>()
    private var actionListener: AddressListListener? = null

    fun setActionListener(listener: AddressListListener) {
        actionListener = listener
    }

    /**
     * 替换列表；与 chooseItem 同 id 的一项标为选中
     */
    fun updateData(beans: ArrayList<GSAddress>, chooseItem: GSAddress?) {
        // beans may be the caller's own list, so copy before clearing
        val copy = ArrayList(beans)
        items.clear()
        for (bean in copy) {
            bean.isChoose = chooseItem != null && chooseItem.id != null && bean.id == chooseItem.id
            items.add(bean)
        }
        notifyDataSetChanged()
    }

    override fun getCount(): Int = items.size

    override fun getItem(position: Int): Any = items[position]

    override fun getItemId(position: Int): Long = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val view = convertView ?: LayoutInflater.from(context).inflate(R.layout.item_address_list, parent, false).also {
            it.tag = ViewHolder(it)
        }
        val holder = view.tag as ViewHolder
        val bean = items[position]
        holder.nameTv.text = bean.contacts
        holder.phoneTv.text = bean.contactNumber
        holder.defaultTv.visibility = if (bean.isDefault) View.VISIBLE else View.GONE
        holder.chooseIv.visibility = if (bean.isChoose) View.VISIBLE else View.GONE
        holder.addressTv.text = listOf(bean.province, bean.city, bean.area, bean.address).joinToString("") { it ?: "" }
        holder.editTv.setOnClickListener { actionListener?.editItem(bean) }
        holder.deleteTv.setOnClickListener { actionListener?.deleteItem(bean) }
        return view
    }

    private class ViewHolder(view: View) {
        val nameTv: TextView = view.findViewById(R.id.item_name_tv)
        val phoneTv: TextView = view.findViewById(R.id.item_phone_tv)
        val defaultTv: TextView = view.findViewById(R.id.item_default_tv)
        val chooseIv: ImageView = view.findViewById(R.id.item_choose_iv)
        val addressTv: TextView = view.findViewById(R.id.item_address_tv)
        val editTv: TextView = view.findViewById(R.id.item_edit_tv)
        val deleteTv: TextView = view.findViewById(R.id.item_delete_tv)
    }
}
