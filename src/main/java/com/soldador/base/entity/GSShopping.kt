/*
 * Number of entries in the course cart (api/V3/WebOrder/ShoppingCartItemsCount), sent as text.
 */
package com.soldador.base.entity

class GSShopping {
    var count: String = "0"
}
