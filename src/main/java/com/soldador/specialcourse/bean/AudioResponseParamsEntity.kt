/*
 * Serializable holder for an audio name, defaulting to empty, used as AudioResponseEntity params.
 */
package com.soldador.specialcourse.bean

import java.io.Serializable

class AudioResponseParamsEntity(var audioName:String = ""):Serializable
