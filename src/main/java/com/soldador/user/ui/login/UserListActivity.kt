/*
 * Lists the student profiles passed as a JSON array in the "data" extra and lets the user pick
 * one. initData binds each GSStudentInfo to a row, and a row tap runs onItemClick. onItemClick
 * stores the chosen student in Variables and binds push. Incomplete profiles then go to
 * "/user/perfectInfo". Complete profiles are saved to preferences and made the current student.
 * The screen then closes the login pages, returns to the main page, or restarts the task at the
 * main page through jumpMainPage, depending on which activities are open and whether a passport
 * re-login is pending.
 */
package com.soldador.user.ui.login

import com.soldador.main.studentapp.main.MainActivity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.ScrollView
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.fastjson.JSON
import com.classic.adapter.BaseAdapterHelper
import com.classic.adapter.CommonAdapter
import com.soldador.base.BXConfig
import com.soldador.base.entity.GSStudentInfo
import com.soldador.base.global.Constants
import com.soldador.base.global.StudyVariables
import com.soldador.base.global.Variables
import com.soldador.base.inter.IPushService
import com.soldador.base.mvc.BaseActivity
import com.soldador.base.ui.widget.ListViewForScrollView
import com.soldador.base.utils.ActivityCollector
import com.soldador.base.utils.BaseUtils
import com.soldador.base.utils.ClickUtils
import com.soldador.base.utils.LogUtil
import com.soldador.base.utils.ScreenUtils
import com.soldador.routerservice.AxxRouterManager
import com.soldador.user.R
import com.soldador.user.ui.ResetPasswordActivity
import com.soldador.user.ui.UserDataHelper
import de.hdodenhof.circleimageview.CircleImageView

class UserListActivity : BaseActivity() {

    /**
     * Parsed from the intent in initData; the adapter is built on this same list.
     */
    var dataList: List<GSStudentInfo>? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_user_list)
        initView()
        initData()
        // Posted so it runs after the first layout pass, so the scroll view starts at the top once
        // the list rows are measured.
        findViewById<ScrollView>(R.id.sv).post { findViewById<ScrollView>(R.id.sv).scrollTo(0, 0) }
    }

    override fun initView() {
        super.initView()
        findViewById<ImageView>(R.id.iv_title_left).setOnClickListener { finish() }
        ScreenUtils.setBarMargin(this, findViewById<ScrollView>(R.id.sv))
    }

    private fun initData() {
        dataList = JSON.parseArray(intent.getStringExtra("data"), GSStudentInfo::class.java)
        // ListViewForScrollView holds the rows inside the scroll view sv.
        findViewById<ListViewForScrollView>(R.id.rcv_list).setAdapter(object : CommonAdapter<GSStudentInfo>(
            context,
            R.layout.item_user_list,
            dataList
        ) {
            override fun onUpdate(helper: BaseAdapterHelper, item: GSStudentInfo, position: Int) {
                var photo = helper.getView<CircleImageView>(R.id.civ_photo)
                BaseUtils.setAvatar(this@UserListActivity.context, item.icon, photo, item.gender) // 男女生头像
                // Null names and grades fall back to placeholder texts instead of empty rows.
                helper.setText(R.id.tv_name, item.name ?: "学员姓名")
                helper.setText(R.id.tv_grade, item.gradeName ?: "年级待完善")
                helper.setOnClickListener(R.id.item_con) { onItemClick(item) }
            }
        })
    }

    private fun onItemClick(item : GSStudentInfo) {
        // The guard is keyed on item_con, which is the same id for every row.
        if(!ClickUtils.isNotRepeatClick(R.id.item_con)) return
        //保存用户信息
        Variables.setUserInfo(JSON.toJSONString(item))
        AxxRouterManager.getInstance().getService(IPushService::class.java).bindUserCode()
        // infoCompleted is compared with the string "true". Any other value, including null, sends
        // the user to complete their profile.
        if("true" == item.infoCompleted){
            // Read before setGsStudentInfo replaces the current student, so it holds the previous
            // student's code for the comparison below.
            val oldCode = Variables.getGsStudentInfo()?.code
            Constants.ChangeStuNeedRefresh = true
            // Stores the chosen student's JSON under "data" and marks the privacy agreement under
            // a key that includes privacyVer.
            getSharedPreferences(BXConfig.FLAVOR + "_userInfo", Context.MODE_PRIVATE).edit().putString("data", Variables.getUserInfo())
                .putString("privacy"+Constants.privacyVer, "agree").apply()
            Variables.setGsStudentInfo(item)
            AxxRouterManager.getInstance().getService(IPushService::class.java).bindUserCode()
            UserDataHelper.initAiXueXiUserInfo()
            if(ActivityCollector.getAppManager().isActivityExist(MainActivity::class.java)){
                if(ActivityCollector.getAppManager().isActivityExist(ResetPasswordActivity::class.java)){
                    //忘记密码
                    ARouter.getInstance().build("/main/main").navigation()
                    finish()
                }else{
                    // If a passport re-login is pending and the same student was picked again,
                    // this closes the login screens and this list, which reveals the existing main
                    // page. If a different student was picked, the app restarts at the main page.
                    // Either way the method returns early.
                    if (StudyVariables.getNEED_RELOGIN_PASSPORT()) {
                        val code = Variables.getGsStudentInfo()?.code
                        if(code == oldCode){
                            //关闭登录页面
                            ActivityCollector.getAppManager().finishActivity(LoginActivityUP::class.java)
                            ActivityCollector.getAppManager().finishActivity(LoginBindActivity::class.java)
                            for(i in 0..2){
                                LogUtil.e("tttttttfinishLoginIC")
                                ActivityCollector.getAppManager().finishActivity(LoginActivityIC::class.java)
                            }
                            finish()
                        }else{
                            jumpMainPage()
                        }
                        return
                    }
                    jumpMainPage()
                }
            }else{
                jumpMainPage()
            }
        }else{
            ARouter.getInstance().build("/user/perfectInfo").navigation()
        }

    }

    private fun jumpMainPage() {
        // NEW_TASK with CLEAR_TASK removes every activity in the task, including this list and any
        // login screens, before the main page starts, so the callers need no finish call.
        ARouter.getInstance().build("/main/main").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK).navigation()
    }
}
