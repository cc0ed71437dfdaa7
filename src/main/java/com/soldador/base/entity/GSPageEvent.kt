/*
 * Page switch request carried as JSON in a GSPageToOtherTag message: the page id and its page type.
 */
package com.soldador.base.entity

class GSPageEvent {
    var pageId: String? = null
    var pageType: GSPageTypeRem? = null
}

class GSPageTypeRem {
    var pageType: Int = 0
}
