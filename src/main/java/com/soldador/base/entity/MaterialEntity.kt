/*
 * A file of a lesson's materials (X20, X25): newFileType 1 PDF, 3 audio, 4 video; platformType 2
 * the lesson platform's own files (opened in the app), others open as a page.
 */
package com.soldador.base.entity

class MaterialEntity {
    var name: String = ""
    var linkUrl: String = ""
    var fileType: String = ""
    var newFileType: String = ""
    var platformType: Int = 0
    var isValid: Boolean = false
    var isCanDownLoad: Boolean = false
}
