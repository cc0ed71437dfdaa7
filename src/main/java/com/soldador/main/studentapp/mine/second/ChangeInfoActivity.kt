/*
 * Lets the student choose how to change their record card info. initView reads the shared
 * Variables.gsStudentInfo once and uses its verifyState to show or hide three option rows; in some
 * states it also changes textView's text and hides textView2. onViewClicked attaches the click
 * handlers. The old-card and new-card rows start OldCardActivity and NewCardActivity, and the
 * third row routes to the manual-review path with EXTR_REVIEW set to "2"; each of these acts only
 * when isComplete() returns true. The title back arrow closes the screen, and demo_tv opens
 * CardExampleActivity.
 */
package com.soldador.main.studentapp.mine.second

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.soldador.base.global.Constants
import com.soldador.base.global.Variables
import com.soldador.base.mvc.BaseActivity
import com.soldador.base.utils.ActivityCollector
import com.soldador.main.R

@Route(path = "/main/changeInfo")
class ChangeInfoActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_change_info)
        initView()
    }

    override fun initView() {
        super.initView()
        // Variables.gsStudentInfo must already be set, because the !! throws NullPointerException
        // when it is null. A null verifyState hides all three rows.
        if (Variables.gsStudentInfo!!.verifyState != null) {
            when (Variables.gsStudentInfo!!.verifyState) {
                "1" -> {
                    findViewById<RelativeLayout>(R.id.old_card_linear).visibility = View.VISIBLE
                    findViewById<RelativeLayout>(R.id.new_card_linear).visibility = View.VISIBLE
                    findViewById<RelativeLayout>(R.id.international_linear).visibility = View.VISIBLE
                }
                "2" -> {
                    findViewById<RelativeLayout>(R.id.old_card_linear).visibility = View.VISIBLE
                    findViewById<RelativeLayout>(R.id.new_card_linear).visibility = View.GONE
                    findViewById<RelativeLayout>(R.id.international_linear).visibility = View.GONE
                }
                "4" -> {
                    findViewById<RelativeLayout>(R.id.old_card_linear).visibility = View.VISIBLE
                    findViewById<RelativeLayout>(R.id.new_card_linear).visibility = View.VISIBLE
                    findViewById<RelativeLayout>(R.id.international_linear).visibility = View.VISIBLE
                }
                "5" -> {
                    findViewById<RelativeLayout>(R.id.old_card_linear).visibility = View.GONE
                    findViewById<RelativeLayout>(R.id.new_card_linear).visibility = View.GONE
                    findViewById<RelativeLayout>(R.id.international_linear).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.textView).text = "查询人工审核进度"
                    findViewById<TextView>(R.id.textView2).visibility = View.GONE
                }
                "6" -> {
                    findViewById<RelativeLayout>(R.id.old_card_linear).visibility = View.VISIBLE
                    findViewById<RelativeLayout>(R.id.new_card_linear).visibility = View.VISIBLE
                    findViewById<RelativeLayout>(R.id.international_linear).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.textView).text = "查看未通过原因"
                    findViewById<TextView>(R.id.textView2).visibility = View.GONE
                }
                else -> {
                    findViewById<RelativeLayout>(R.id.old_card_linear).visibility = View.GONE
                    findViewById<RelativeLayout>(R.id.new_card_linear).visibility = View.GONE
                    findViewById<RelativeLayout>(R.id.international_linear).visibility = View.GONE
                }
            }
        } else {
            findViewById<RelativeLayout>(R.id.old_card_linear).visibility = View.GONE
            findViewById<RelativeLayout>(R.id.new_card_linear).visibility = View.GONE
            findViewById<RelativeLayout>(R.id.international_linear).visibility = View.GONE
        }
        onViewClicked()
    }

    /**
     * setOnClickListener replaces any earlier listener on the same view, so calling this more than
     * once does not stack handlers.
     */
    fun onViewClicked() {

        findViewById<RelativeLayout>(R.id.old_card_linear).setOnClickListener {
            // isComplete() gates navigation, so when it returns false the tap is ignored here.
            if(isComplete()){
                val intent =  Intent(this, OldCardActivity::class.java)
                startActivity(intent)
            }
        }

        findViewById<RelativeLayout>(R.id.new_card_linear).setOnClickListener {
            if(isComplete()){
                startActivity(Intent(this, NewCardActivity::class.java))
            }
        }

        findViewById<RelativeLayout>(R.id.international_linear).setOnClickListener {
            if(isComplete()){
                // The target is reached by an ARouter path string, so the screen class is resolved
                // at run time from the route table rather than referenced here.
                ARouter.getInstance().build("/main/manualReview").withString(Constants.EXTR_REVIEW,"2").navigation()
            }
        }

        findViewById<ImageView>(R.id.iv_title_left).setOnClickListener {
            ActivityCollector.appManager.finishActivity()
        }

        findViewById<TextView>(R.id.demo_tv).setOnClickListener {
            startActivity(Intent(this, CardExampleActivity::class.java))
        }
    }

}
