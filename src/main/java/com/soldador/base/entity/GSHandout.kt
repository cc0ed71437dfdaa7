/*
 * A handout of a lesson (S87): type 1 a PDF, else a page; isDownloadable lets it be shared.
 */
package com.soldador.base.entity

class GSHandout {
    var title: String? = null
    var url: String? = null
    var type: Int = 0
    var publishedOn: String? = null
    var isDownloadable: Boolean = false
}
