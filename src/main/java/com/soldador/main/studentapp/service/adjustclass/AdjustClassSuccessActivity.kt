/*
 * Confirmation screen shown after a class adjustment, offering ways to move on. Both the back
 * arrow and the hardware back key open MainActivity instead of returning to the previous screen.
 * The two buttons open the adjustment list through ARouter, each with a different index.
 */
package com.soldador.main.studentapp.service.adjustclass

import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.widget.Button
import android.widget.ImageView

import com.alibaba.android.arouter.launcher.ARouter
import com.soldador.base.global.Constants
import com.soldador.base.mvc.BaseActivity
import com.soldador.main.R
import com.soldador.main.studentapp.main.MainActivity

class AdjustClassSuccessActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_adjust_class_success)
        bindViewClick()
    }

    private fun bindViewClick() {
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { jumpMainPage() }
        findViewById<Button>(R.id.btn_see_class).setOnClickListener { jumpAdjustClassListPage(1) }
        findViewById<Button>(R.id.btn_continue).setOnClickListener { jumpAdjustClassListPage(0) }
    }

    private fun jumpMainPage() {
        startActivity(Intent(this, MainActivity::class.java))
    }

    /**
     * The index travels as EXTR_ORDER_ITEM_COUNT: 1 from the see-class button, 0 from the continue
     * button.
     */
    private fun jumpAdjustClassListPage(index: Int) {
        ARouter.getInstance().build("/main/adjustClassList")
                .withInt(Constants.EXTR_ORDER_ITEM_COUNT, index)
                .navigation()
    }

    /**
     * Back is consumed here, so this screen is never simply popped by the back key.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK ) {
            jumpMainPage()
            return true
        }

        return super.onKeyDown(keyCode, event)
    }
}
