/*
 * Host of the app's Flutter pages, opened by route with jump(context, route), e.g. the captcha page
 * "/gsCaptchaPage" that the SMS-code pages open when the server asks for a captcha. The Flutter
 * engine and its pages are not part of this build, so the page is a plain confirm screen: confirming
 * posts FlutterMessageEvent(route) on EventBus, as the captcha page does once it is passed, and
 * closes; back closes without an event. Every route asked for is kept in openedRoutes.
 */
package com.soldador.base

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import com.soldador.base.entity.FlutterMessageEvent
import org.greenrobot.eventbus.EventBus

class BaseFlutterActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val route = intent.getStringExtra(EXTRA_ROUTE) ?: ""
        val root = LinearLayout(this)
        root.orientation = LinearLayout.VERTICAL
        root.gravity = Gravity.CENTER
        root.addView(TextView(this).apply { text = route })
        root.addView(Button(this).apply {
            text = "完成验证"
            setOnClickListener {
                EventBus.getDefault().post(FlutterMessageEvent(route))
                finish()
            }
        })
        setContentView(root)
    }

    companion object {
        private const val EXTRA_ROUTE = "route"

        /**
         * 打开过的 Flutter 页面路由
         */
        @JvmStatic
        val openedRoutes = ArrayList<String>()

        /**
         * 打开 Flutter 页面
         */
        @JvmStatic
        fun jump(context: Context, route: String) {
            openedRoutes.add(route)
            context.startActivity(Intent(context, BaseFlutterActivity::class.java).putExtra(EXTRA_ROUTE, route))
        }
    }
}
