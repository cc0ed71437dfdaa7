/*
 * Shows a reset-password prompt with the avatars of the accounts in the global user list, plus a
 * button that routes to the reset screen. Leaving through the title back arrow or the back key
 * clears the cached user info and logs out. initData splits the list into at most two rows of five
 * avatars. Each row has its own recycler adapter over a separate sub-list. Depending on the
 * account count, initData hides the second row or the extra label.
 */
package com.soldador.user.ui

import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.classic.adapter.BaseAdapterHelper
import com.classic.adapter.CommonRecyclerAdapter
import com.soldador.base.entity.GSStudentInfo
import com.soldador.base.global.Variables
import com.soldador.base.helper.UserInfoManager
import com.soldador.base.mvc.BaseActivity
import com.soldador.base.utils.BaseUtils
import com.soldador.user.R

@com.alibaba.android.arouter.facade.annotation.Route(path = "/user/resetPwdTips")
class ResetPswTipActivity : BaseActivity() {

    /**
     * Filled once in initData from the global user list; each row's data is a slice of it.
     */
    var dataList: MutableList<GSStudentInfo> = java.util.ArrayList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_reset_tip)
        initView()
        initData()
    }

    override fun initView() {
        super.initView()
        findViewById<TextView>(R.id.tv_title_text).text = "重置密码"
        findViewById<ImageView>(R.id.iv_title_left).setOnClickListener { goBack() }
        // Only starts navigation to the reset route; this activity is not finished here.
        findViewById<Button>(R.id.reset_btn).setOnClickListener {
            ARouter.getInstance().build("/user/resetPwd").navigation()
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // After the cache is cleared and the user is logged out, the back key still goes on to
            // the default handling below.
            goBack()
        }
        return super.onKeyDown(keyCode, event)
    }

    private fun goBack() {
        UserInfoManager.cleanUserInfoCache(this@ResetPswTipActivity)
        UserInfoManager.logout()
    }

    private fun initData() {
        // With a null or empty global list the whole block is skipped, so neither recycler gets an
        // adapter.
        if (Variables.getUserInfoList() != null && Variables.getUserInfoList()!!.isNotEmpty()) {
            dataList.addAll(Variables.getUserInfoList()!!)
            val gvData1: MutableList<GSStudentInfo> = ArrayList()
            val gvData2: MutableList<GSStudentInfo> = ArrayList()
            if (dataList == null) {
                this@ResetPswTipActivity.findViewById<RelativeLayout>(R.id.gv_cell).visibility =
                    View.GONE
            } else if (dataList.size == 0) {
                this@ResetPswTipActivity.findViewById<RelativeLayout>(R.id.gv_cell).visibility =
                    View.GONE
            } else if (dataList.size < 6) {
                this@ResetPswTipActivity.findViewById<RelativeLayout>(R.id.gv_cell).visibility =
                    View.VISIBLE
                this@ResetPswTipActivity.findViewById<RecyclerView>(R.id.gv_2).visibility =
                    View.GONE
                this@ResetPswTipActivity.findViewById<TextView>(R.id.tv_2).visibility = View.GONE
                gvData1.clear()
                gvData1.addAll(dataList.subList(0, dataList.size))
                gvData2.clear()
            } else if (dataList.size < 11) {
                this@ResetPswTipActivity.findViewById<RelativeLayout>(R.id.gv_cell).visibility =
                    View.VISIBLE
                this@ResetPswTipActivity.findViewById<RecyclerView>(R.id.gv_2).visibility =
                    View.VISIBLE
                this@ResetPswTipActivity.findViewById<TextView>(R.id.tv_2).visibility = View.GONE
                gvData1.clear()
                gvData1.addAll(dataList.subList(0, 5))
                gvData2.clear()
                gvData2.addAll(dataList.subList(5, dataList.size))
            } else if (dataList.size > 10) {
                this@ResetPswTipActivity.findViewById<RelativeLayout>(R.id.gv_cell).visibility =
                    View.VISIBLE
                this@ResetPswTipActivity.findViewById<RecyclerView>(R.id.gv_2).visibility =
                    View.VISIBLE
                this@ResetPswTipActivity.findViewById<TextView>(R.id.tv_2).visibility = View.VISIBLE
                gvData1.clear()
                gvData1.addAll(dataList.subList(0, 5))
                gvData2.clear()
                gvData2.addAll(dataList.subList(5, 10))

            }
            // Both adapters use the same item layout and bind only the avatar image, built from
            // the item's icon and gender; the position argument is unused.
            this@ResetPswTipActivity.findViewById<RecyclerView>(R.id.gv_1).adapter =
                object : CommonRecyclerAdapter<GSStudentInfo>(
                    context,
                    R.layout.item_teacher_single,
                    gvData1
                ) {
                    override fun onUpdate(
                        helper: BaseAdapterHelper,
                        item: GSStudentInfo,
                        position: Int
                    ) {
                        val iv = helper.getView(R.id.iv_teacher) as ImageView
                        BaseUtils.setAvatar(this@ResetPswTipActivity.context, item.icon, iv, item.gender)
                    }

                }

            this@ResetPswTipActivity.findViewById<RecyclerView>(R.id.gv_2).adapter =
                object : CommonRecyclerAdapter<GSStudentInfo>(
                    context,
                    R.layout.item_teacher_single,
                    gvData2
                ) {
                    override fun onUpdate(
                        helper: BaseAdapterHelper,
                        item: GSStudentInfo,
                        position: Int
                    ) {
                        val iv = helper.getView(R.id.iv_teacher) as ImageView
                        BaseUtils.setAvatar(this@ResetPswTipActivity.context, item.icon, iv, item.gender)
                    }

                }

        }
    }
}
