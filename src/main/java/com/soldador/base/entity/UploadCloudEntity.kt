/*
 * The cloud disk a homework's answer photos are uploaded to (X26): its address, the business key
 * the files are kept under and the authorization the upload sends.
 */
package com.soldador.base.entity

class UploadCloudEntity {
    var url: String? = null
    var businessKey: String? = null
    var authorization: String? = null
}
