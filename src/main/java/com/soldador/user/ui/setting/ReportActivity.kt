/*
 * Shows a report contact screen with two phone numbers, each of which opens the dialer with that
 * number. It uses a white status bar with dark icons, and the title bar's left button closes it.
 */
package com.soldador.user.ui.setting

import android.graphics.Color
import android.os.Bundle
import android.widget.TextView
import com.blankj.utilcode.util.PhoneUtils
import com.soldador.user.R
import com.gsbaselib.utils.StatusBarUtil
import com.gsbaselib.utils.title.TitleBar
import com.gsbaselib.utils.upload.click
import com.gstudentlib.base.BaseActivity

class ReportActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_report)
    }

    override fun setStatusBar() {
        // A white status bar needs light mode so that its icons stay visible.
        setStatusBar(Color.parseColor("#FFFFFF"), 0)
        StatusBarUtil.setLightMode(this)
    }

    override fun initView() {
        super.initView()
        findViewById<TitleBar>(R.id.title_bar).setBackgroundColor(resources.getColor(R.color.white))

        findViewById<TextView>(R.id.tvPhone1).click {
            // The number is read from the TextView at click time, so the dialer gets whatever the
            // layout displays.
            PhoneUtils.dial(findViewById<TextView>(R.id.tvPhone1).text.toString())
        }
        findViewById<TextView>(R.id.tvPhone2).click {
            PhoneUtils.dial(findViewById<TextView>(R.id.tvPhone2).text.toString())
        }

        findViewById<TitleBar>(R.id.title_bar).setLeftListener {
            finish()
        }
    }
}
