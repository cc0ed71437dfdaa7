/*
 * The device's last position (AMap fix); 0.0 while there is none.
 */
package com.soldador.base.global

object MapVariables {
    @JvmField
    var Latitude = 0.0

    @JvmField
    var Longitude = 0.0
}
