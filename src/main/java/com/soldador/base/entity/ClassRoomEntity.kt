/*
 * The live picture of a class that is being taught (tour classroom): mediaUrl is the stream
 * opened in the player in monitor mode; empty when no picture is available.
 */
package com.soldador.base.entity

class ClassRoomEntity {
    var mediaUrl: String? = null
}
