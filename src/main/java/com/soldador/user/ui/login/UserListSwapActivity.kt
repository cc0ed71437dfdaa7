/*
 * Shows the students held in Variables.userInfoList as a list with a check mark on the current
 * student, and switches the session to whichever student is tapped. A tap posts that student's
 * code to Auth/SwitchUser, and the success callback parses the reply into GSAuthSwitchToken. On a
 * "200" result it copies the new ids and token onto the tapped item and saves it as the current
 * user. After an 800 ms delay, infoCompleted decides between opening the main screen and opening
 * the info-completion screen. Any other reply, or a parse error, only closes the progress dialog.
 */
package com.soldador.user.ui.login

import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.fastjson.JSON
import com.classic.adapter.BaseAdapterHelper
import com.classic.adapter.CommonRecyclerAdapter
import com.soldador.base.BXConfig
import com.soldador.base.entity.GSAuthSwitchToken
import com.soldador.base.entity.GSStudentInfo
import com.soldador.base.global.Constants
import com.soldador.base.global.StudyCons
import com.soldador.base.global.Variables
import com.soldador.base.global.requestSuccess
import com.soldador.base.helper.UserInfoManager
import com.soldador.base.inter.IPushService
import com.soldador.base.mvc.BaseActivity
import com.soldador.base.net.GSOkHttpUtil
import com.soldador.base.utils.BaseUtils
import com.soldador.base.utils.ClickUtils
import com.soldador.base.utils.GSRemoteDataAuthUtil
import com.soldador.base.utils.LogUtil
import com.soldador.routerservice.AxxRouterManager
import com.soldador.user.R
import com.soldador.user.ui.UserDataHelper
import de.hdodenhof.circleimageview.CircleImageView

@com.alibaba.android.arouter.facade.annotation.Route(path = "/user/userListSwap")
class UserListSwapActivity : BaseActivity() {
    /**
     * Backing list that the adapter holds by reference, so rows always reflect its contents;
     * initData refills it in place rather than replacing it.
     */
    var dataList: MutableList<GSStudentInfo> = mutableListOf()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_user_list_swap)
        // Must run after setContentView, because both methods look up views from the inflated
        // layout.
        initView()
        initData()
    }


    override fun initView() {
        super.initView()
        findViewById<TextView>(R.id.tv_title_text).text = "学员切换"
        findViewById<ImageView>(R.id.iv_title_left).setOnClickListener {
            finish()
        }
    }

    private fun initData() {
        // Clearing first keeps repeated calls from duplicating rows; a null global list leaves the
        // screen empty.
        dataList.clear()
        if (Variables.userInfoList != null) {
            dataList.addAll(Variables.userInfoList!!)
        }
        findViewById<RecyclerView>(R.id.rcv_list).layoutManager = LinearLayoutManager(context)
        findViewById<RecyclerView>(R.id.rcv_list).adapter = object :
            CommonRecyclerAdapter<GSStudentInfo>(context, R.layout.item_user_list, dataList) {
            override fun onUpdate(helper: BaseAdapterHelper, item: GSStudentInfo?, position: Int) {
                val imgIcon = helper.getView(R.id.civ_photo) as CircleImageView
                BaseUtils.setAvatar(context, item?.icon, imgIcon, item?.gender)


                helper.setText(R.id.tv_name, item?.name ?: "学员姓名")
                helper.setText(R.id.tv_grade, item?.gradeName ?: "年级待完善")
                helper.setVisible(R.id.cb_status, true)
                // Only the row whose code equals the current student's code is checked.
                helper.setChecked(R.id.cb_status, item?.code == Variables.gsStudentInfo?.code)
                helper.setOnClickListener(R.id.item_con) {
                    // The repeat-click guard is keyed by R.id.item_con, which every row shares, so
                    // a quick tap on a second student is filtered too.
                    if (ClickUtils.isNotRepeatClick(R.id.item_con)) {
                        if (item != null) {
                            requestUserNewToken(item)
                        }
                    }
                }
            }
        }
    }

    private fun requestUserNewToken(item: GSStudentInfo) {
        val params = HashMap<String, Any?>()
        params["studentCode"] = item.code

        // The dialog shown here is dismissed by gotoLogin on the failure paths and by saveNetToken
        // before navigating on success.
        showProgressDialog()
        GSOkHttpUtil.requestPOST(
            false,
            Constants.GSAuthHttpString + "Auth/SwitchUser",
            params as Map<String, Any>,
            requestSuccess { s ->
                dealNewTokenHttpData(
                    s, item
                )
            })
    }

    /**
     * 切换
     */
    private fun dealNewTokenHttpData(s: String, item: GSStudentInfo) {
        // Parsing, the resultType check and the cast all sit inside this try, so any exception
        // takes the same dismiss path as a bad reply.
        try {
            // Set before parsing, so the flag is raised even when the switch fails.
            Constants.isRefreshList = true
            val callback = GSRemoteDataAuthUtil.praseData(
                context,
                s,
                GSAuthSwitchToken::class.java
            )

            if (callback != null) {
                // The constant goes on the left so that a null resultType falls to the else branch
                // rather than throwing.
                if ("200" == callback.resultType) {
                    runOnUiThread {
                        val data = (callback.gsData as GSAuthSwitchToken)
                        // Overwrites fields on the same object held in dataList, so the list entry
                        // itself now carries the switched ids and token.
                        item.userId = data.userId
                        item.studentId = data.studentId
                        item.code = data.code
                        item.loginToken = data.token
                        saveNetToken(item)
                    }
                } else {
                    gotoLogin()
                }
            } else {
                gotoLogin()
            }
        } catch (e: Exception) {
            gotoLogin()
            LogUtil.e("ttttt:" + e.message)

            e.printStackTrace()
        }
    }


    /**
     * Only dismisses the progress dialog on the UI thread; the user stays on this screen.
     */
    private fun gotoLogin() {
        runOnUiThread { dismissProgressDialog() }
    }

    private fun saveNetToken(item: GSStudentInfo) {
        // Existing user info is reset before the updated student is stored as JSON in
        // Variables.userInfo.
        UserInfoManager.resetUserInfo()
        Variables.userInfo = JSON.toJSONString(item)
        // Navigation waits 800 ms after the save.
        handler.postDelayed({
            dismissProgressDialog()
            StudyCons.closeLivingFloatWindow = false //关闭不再显示浮窗
            //跳转首页--判断是否待完善
            if ("true" == item.infoCompleted) {
                Constants.ChangeStuNeedRefresh = true
                // commit() writes synchronously, so the stored user JSON and the versioned
                // privacy-agreement key are on disk before navigation.
                getSharedPreferences(BXConfig.FLAVOR + "_userInfo", MODE_PRIVATE).edit()
                    .putString("data", Variables.userInfo)
                    .putString("privacy" + Constants.privacyVer, "agree")
                    .commit()

                // The global current student is set before binding the push user code and
                // initialising user data, which come after it.
                Variables.gsStudentInfo = item
                AxxRouterManager.getInstance().getService(IPushService::class.java).bindUserCode()

                UserDataHelper.initAiXueXiUserInfo()
                ARouter.getInstance().build("/main/main").navigation()
            } else {
                ARouter.getInstance().build("/user/perfectInfo")
                    .navigation()
            }
        }, 800)

    }

}
