/*
 * Shows a verification-success screen whose exits all go through the activity stack tracked by
 * ActivityCollector. The back key, the title's back icon and the left button all call go2main. The
 * right button instead finishes through the collector and opens the "/user/gaosinCoins" route.
 */
package com.soldador.main.studentapp.mine.second

import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.soldador.base.global.Constants
import com.soldador.base.mvc.BaseActivity
import com.soldador.base.utils.ActivityCollector
import com.soldador.main.R
import com.soldador.main.studentapp.main.MainActivity

/**
 * description: 认证成功
 */
class VerSuccessActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_ver_success)
        initView()
    }

    /**
     * Returning true consumes the back key, so the default back handling never runs and go2main
     * decides where the user lands.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            go2main()

            return true
        }
        return super.onKeyDown(keyCode, event)
    }
    override fun initView() {
        super.initView()
        findViewById<TextView>(R.id.tv_title_text).text = "认证成功"
        // This attaches the click listeners, so it must run after setContentView has inflated the
        // layout in onCreate.
        onViewClicked(window.decorView)
    }

    fun go2main() {
        // Opens "/main/main" with the flag set only when MainActivity is not tracked, and
        // otherwise finishes through the collector.
        if (!ActivityCollector.getAppManager().isActivityExist(MainActivity::class.java)) {
            ARouter.getInstance().build("/main/main").withBoolean(Constants.EXTR_MAIN_FOR,true).navigation()
        }else{
            ActivityCollector.getAppManager().finishActivity()
        }
    }
    fun onViewClicked(view: View) {
        findViewById<ImageView>(R.id.iv_title_left).setOnClickListener {
             go2main()
        }
        findViewById<Button>(R.id.btn_left).setOnClickListener {
             go2main()
        }
        findViewById<Button>(R.id.btn_right).setOnClickListener {
            ActivityCollector.getAppManager().finishActivity()
            ARouter.getInstance().build("/user/gaosinCoins").navigation()
        }
    }
}
