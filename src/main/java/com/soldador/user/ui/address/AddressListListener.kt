/*
 * Row actions of the address list: AddressListAdapter calls them from a row's edit and delete
 * buttons, AddressListActivity confirms the delete or opens the editor.
 */
package com.soldador.user.ui.address

import com.soldador.base.entity.GSAddress

interface AddressListListener {
    /**
     * 删除
     */
    fun deleteItem(bean: GSAddress)

    /**
     * 编辑
     */
    fun editItem(bean: GSAddress)
}
