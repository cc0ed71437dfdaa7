/*
 * A lesson's photo homework (X26): its detail and the cloud disk its answer photos go to.
 */
package com.soldador.base.entity

class HomeworkEntity {
    var upload: UploadCloudEntity? = null
    var homeworkDetail: HomeworkDetailEntity? = null
}
