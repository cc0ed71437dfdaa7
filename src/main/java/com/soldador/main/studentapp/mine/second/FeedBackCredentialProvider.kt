/*
 * Credentials of the feedback pictures' uploads: the feedback bucket takes anonymous writes, so
 * requests go unsigned.
 */
package com.soldador.main.studentapp.mine.second

import com.alibaba.sdk.android.oss.common.auth.OSSCustomSignerCredentialProvider

class FeedBackCredentialProvider : OSSCustomSignerCredentialProvider() {
    override fun signContent(content: String?): String = ""
}
