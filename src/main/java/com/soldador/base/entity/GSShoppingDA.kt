/*
 * The student's cart (ShoppingCartList): its classes in groups (GSShoppingDiv), each class with what
 * a product card of the service chat shows.
 */
package com.soldador.base.entity

import com.soldador.base.web.entity.ShareEntity

class GSShoppingDA {
    var items: ArrayList<GSShoppingDiv> = ArrayList()
}

/** A group of the cart's classes (a subject). */
class GSShoppingDiv {
    var name: String? = null
    var items: ArrayList<GSShoppingDivClass> = ArrayList()
}

/** A class in the cart; isChecked: picked on the page. */
class GSShoppingDivClass {
    var code: String? = null
    var name: String? = null
    var classTime: String? = null
    var areaName: String? = null
    var shareInfo: ShareEntity? = null
    var isChecked: Boolean = false
}
