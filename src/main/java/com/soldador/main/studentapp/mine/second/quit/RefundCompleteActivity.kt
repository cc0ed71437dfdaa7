/*
 * Shows the refund completion page with a white status bar and a back icon in the title bar.
 * Tapping the icon just finishes the activity; no data is read or returned.
 */
package com.soldador.main.studentapp.mine.second.quit

import android.graphics.Color
import android.os.Bundle
import com.soldador.base.mvc.BaseActivity
import com.soldador.main.R
import com.gsbaselib.utils.StatusBarUtil
import com.gsbaselib.utils.title.TitleBar

@com.alibaba.android.arouter.facade.annotation.Route(path = "/main/refundComplete")
class RefundCompleteActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_refund_complete_success)

        StatusBarUtil.setColor(this@RefundCompleteActivity, Color.WHITE, 0)
        findViewById<TitleBar>(R.id.layoutTitle).setLeftIcon(R.drawable.icon_back)
        findViewById<TitleBar>(R.id.layoutTitle).setLeftListener {
            finish()
        }
    }

}
