/*
 * The student's cart (ShoppingCartList): its classes in groups (GSShoppingDiv), each class with what
 * a product card of the service chat shows (GSShoppingDivClass).
 */
package com.soldador.base.entity

class GSShoppingDA {
    var items: ArrayList<GSShoppingDiv> = ArrayList()
}

/** A group of the cart's classes (a subject). */
class GSShoppingDiv {
    var name: String? = null
    var items: ArrayList<GSShoppingDivClass> = ArrayList()
}
