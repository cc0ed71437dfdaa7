package com.soldador.specialcourse.bean

import java.io.Serializable

/**
 *  音频播放
 *
 */
class AudioResponseEntity(var params: AudioResponseParamsEntity= AudioResponseParamsEntity()):
    DialogResponseEntity(), Serializable
