/*
 * An answer photo of a submitted homework (X26): its address.
 */
package com.soldador.base.entity

class ResourceEntity {
    var resource: String = ""
}
