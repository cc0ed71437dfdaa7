/*
 * Shows a fixed example screen for the student record card: onCreate inflates the layout, then
 * initView sets the title text and shows the back arrow.
 */
package com.soldador.main.studentapp.mine.second

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.soldador.base.mvc.BaseActivity
import com.soldador.base.utils.ActivityCollector
import com.soldador.main.R

/**
 *<pre>
 * 学籍卡示例
 *</pre>
 */
class CardExampleActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_card_example)
        initView()
    }

    override fun initView() {
        super.initView()
        findViewById<TextView>(R.id.tv_title_text).text = "学籍卡示例";
        findViewById<ImageView>(R.id.iv_title_left).visibility = View.VISIBLE
        findViewById<ImageView>(R.id.iv_title_left).setOnClickListener {
            // Tapping the back arrow closes this screen through ActivityCollector's app manager
            // instead of calling finish() directly.
            ActivityCollector.appManager.finishActivity()
        }
    }


}
