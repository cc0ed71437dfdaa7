package com.soldador.main.studentapp.course

import android.app.AlertDialog
import android.content.Intent
import android.text.TextUtils
import android.view.Gravity
import android.widget.AdapterView
import android.widget.ListView
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import com.alibaba.android.arouter.launcher.ARouter
import com.soldador.base.entity.GSCalcPrice
import com.soldador.base.entity.GSCourse
import com.soldador.base.entity.GSPreAC
import com.soldador.base.entity.GSShoppingDivClassUP
import com.soldador.base.global.Constants
import com.soldador.base.global.GSLog
import com.soldador.base.global.Variables
import com.soldador.base.mvc.BaseActivity
import com.soldador.base.net.model.ErrorEntity
import com.soldador.base.ui.dialog.CustomDialogZX
import com.soldador.base.utils.InMainUtil
import com.soldador.main.R
import com.soldador.main.studentapp.adapter.ReplaceListAdapter
import com.soldador.main.util.Utils
import kotlinx.coroutines.launch

class CourseDetailActivity : BaseActivity() {

    @JvmField
    var gsCourse: GSCourse? = null

    /**
     * Both codes start empty, and onResume warns the user while both are still empty.
     */
    private var classCode: String = ""
    private var cardCode: String = ""

    private var pageType: String? = null

    /**
     * Holds a single class code even though the name is plural. signUpClass wraps it in a one-item
     * list, and after a successful replacement it is set to the current classCode.
     */
    private var CoveredClassCodes: String? = null
    /**
     * Code of the class picked in the replace dialog, or empty for no pick. When both this and
     * CoveredClassCodes are set, signUpClass sends this one because it is written last.
     */
    private var KbCoveredClassCodes: String? = null
    /**
     * Sent as "Type" in both requests. The value "1" also makes online pricing start at lesson 1.
     */
    private var isBuyAll: String? = null

    override fun onResume() {
        super.onResume()
        // The toast appears on every resume, not only the first one, for as long as both codes
        // stay empty.
        if (TextUtils.isEmpty(classCode) && TextUtils.isEmpty(cardCode)) {
            showToast("数据缺失请重试")
        }
    }

    private fun replaceDialog(bean: List<GSCourse>, title: String) {
        // Clears any pick left over from an earlier dialog, so confirming needs a fresh selection.
        KbCoveredClassCodes = ""
        val dialog = AlertDialog.Builder(context, R.style.WinDialog).create()
        val view = this.layoutInflater.inflate(R.layout.dialog_replace, null)
        val listView = view.findViewById<ListView>(R.id.class_lv)
        val btn1 = view.findViewById<TextView>(R.id.dialog_left_btn)
        val btn2 = view.findViewById<TextView>(R.id.dialog_right_btn)
        val title1 = view.findViewById<TextView>(R.id.title_1)
        val title2 = view.findViewById<TextView>(R.id.title_2)
        val title3 = view.findViewById<TextView>(R.id.title_3)
        // 弹窗标题
        if (title.contains("，")) {
            val str = title.split("，".toRegex()).toTypedArray()
            // The labels change only when the title splits into three or more parts on the
            // full-width comma. For example, "A，B，C班型" gives A, B and "C班型,请选择替换". Fewer parts
            // leave the layout's own text in place.
            if (str.size > 2) {
                title1.text = str[0]
                title2.text = str[1]
                if (str[2].contains("班型")) {
                    title3.text = str[2] + ",请选择替换"
                } else {
                    title3.text = str[2]
                }
            }
        }
        val replaceAdapter = ReplaceListAdapter(this, bean)//创建适配器对象
        listView.adapter = replaceAdapter
        listView.onItemClickListener = AdapterView.OnItemClickListener { _, _, i, _ ->
            run {
                // Tapping the selected row again deselects it (position -1, code ""). Tapping any
                // other row moves the single selection there.
                KbCoveredClassCodes = if (KbCoveredClassCodes == bean[i].code) {//相同则取消选择
                    replaceAdapter.setSelectPosition(-1)
                    replaceAdapter.notifyDataSetChanged()
                    ""
                } else {//不同则选中该项
                    replaceAdapter.setSelectPosition(i)
                    replaceAdapter.notifyDataSetChanged()
                    bean[i].code
                }
            }
        }
        //  btn2-确定
        btn2.setOnClickListener {
            // Confirming with nothing picked keeps the dialog open. Otherwise the picked code goes
            // out through signUpClass as CoveredClassCodes.
            if (TextUtils.isEmpty(KbCoveredClassCodes)) {
                InMainUtil.showInMain("请先选择要替换报名的班级")
            } else {
                dialog.dismiss()
                signUpClass()
            }
        }
        //  btn1-取消
        btn1.setOnClickListener {
            dialog.dismiss()
            KbCoveredClassCodes = ""
        }
        dialog.setView(view)
        val window = dialog.window!!
        window.setBackgroundDrawableResource(android.R.color.transparent) // 背景透明
        // The dialog is shown only while the activity is not finishing, because showing a window
        // on a finishing activity can throw.
        if (!isFinishing) {
            dialog.setView(view)
            val singleTransferClassWindow = dialog.window
            singleTransferClassWindow?.setGravity(Gravity.BOTTOM) // 设置底部显示
            singleTransferClassWindow?.setBackgroundDrawableResource(android.R.color.transparent) //设置透明背景
            dialog.show() // 显示dialog
            // 设置宽度
            val defaultDisplay = (context as BaseActivity).windowManager.defaultDisplay
            // The width is set after show() so that the dialog spans the full display width at the
            // bottom of the screen.
            val params = dialog.window!!
                    .getAttributes()
            params.width = defaultDisplay.width
            dialog.window?.attributes = params
        }
    }

    private fun goReplaceDialog(str: String) {
        val map = HashMap<String, String>()
        map["label"] = "class_change_window_impr"
        // Sends a tracking event with the label before the dialog opens.
        Utils.sendBP("班级介绍页", map)
        val zx = CustomDialogZX(this, "", str, "放弃替换",
            "前去选课单")
        zx.dialogShow()
        zx.setOnBtnClickListener(object : CustomDialogZX.OnBtnClickListener {
            override fun onLeftClick() {
                zx.dialogDismiss()
            }

            override fun onRightClick() {
                zx.dialogDismiss()
                // The right button dismisses the dialog first and then opens the course sheet.
                jumpCourseSheetPage()
            }
        })
    }


    // 课程已在购物车中时进行提示
    private fun alreadyCar(str: String) {
        var zx = CustomDialogZX(
            this,
            "",
            str,
            "暂不前往",
            "前往选课单"
        )
        zx.dialogShow()
        zx.setOnBtnClickListener(zx.createDiaListener { jumpCourseSheetPage() })
    }

    public fun jumpCourseSheetPage() {
        ARouter.getInstance()
            .build("/main/chooseCourseSheet")
            .navigation(this, 1)
    }

    private fun transDialog(str: String) {
        var zx = CustomDialogZX(
            this, "", str, "放弃转班",
            "前去转班"
        )
        zx.dialogShow()
        zx.setOnBtnClickListener(zx.createDiaListener {
            // The trans-class list also opens for a result with request code 1.
            ARouter.getInstance().build("/main/transClassList").navigation(this@CourseDetailActivity, 1)
        })
    }

    private fun attentionDialog(str: String) {
        var zx = CustomDialogZX(this, "", str, "暂不关注",
            "关注班级")
        zx.dialogShow()
        // Confirming calls controlFollow(true). The left button only closes the dialog.
        zx.setOnBtnClickListener(zx.createDiaListener { controlFollow(true) })
    }

    // 右侧按钮关闭弹窗并执行 block
    private fun CustomDialogZX.createDiaListener(block: () -> Unit) =
        object : CustomDialogZX.OnBtnClickListener {
            override fun onLeftClick() {
                this@createDiaListener.dialogDismiss()
            }

            override fun onRightClick() {
                this@createDiaListener.dialogDismiss()
                block()
            }
        }

    private fun signUpClass() {
        val params: MutableMap<String, Any?> = HashMap()
        params["Type"] = isBuyAll
        // Sends an empty string when no student info is available.
        params["StudentCode"] = Variables.getGsStudentInfo()?.code ?: ""
        if (!TextUtils.isEmpty(CoveredClassCodes)) {
            val needDisappearList: MutableList<String?> = ArrayList()
            needDisappearList.add(CoveredClassCodes)
            params["CoveredClassCodes"] = needDisappearList
        }
        // This check runs after the CoveredClassCodes one, so a replace-dialog pick overwrites it
        // under the same key.
        if (!TextUtils.isEmpty(KbCoveredClassCodes)) {
            val needDisappearList: MutableList<String?> = ArrayList()
            needDisappearList.add(KbCoveredClassCodes)
            params["CoveredClassCodes"] = needDisappearList
        }
        params["ClassCode"] = classCode
        params["Channel"] = "6"
        // On success, dealSignUpClass dismisses the progress dialog. The error lambda dismisses it
        // itself before the toast.
        showProgressDialog()
        requestPost<GSPreAC>("api/WebOrder/SignUp", params,
            {
                dealSignUpClass(it)
            }, { dismissProgressDialog(); showToast(it) })
    }

    fun dealSignUpClass(httpData: GSPreAC?) {
        dismissProgressDialog()
        // A null response takes the failure branch just like an unsuccessful one.
        if (httpData != null && httpData.isSuccessed) {
            displaySingUpSucceed(httpData)
        } else {
            displaySignUpFailed(httpData)
        }
    }

    private fun displaySingUpSucceed(httpData: GSPreAC) {
        // pageType changes at once, but the feedback below runs 1000 ms later on handler.
        pageType = "0"
        handler.postDelayed({
            // With no covered class this was a plain sign-up, which gets a toast and the cart
            // animation. Otherwise a class was replaced: the current classCode becomes the covered
            // code, which is returned as the OK result and also sent by any later sign-up, and the
            // data reloads.
            if (TextUtils.isEmpty(CoveredClassCodes)) {
                InMainUtil.showInMainLong(httpData.toastText)
                GSLog.d("CourseDetailActivity()--------->", "dealSignUpClass--->>>:")
                AddCartAnimation()
            } else {
                InMainUtil.showInMainLong("您已成功更换班级")
                CoveredClassCodes = classCode
                val intent = Intent()
                intent.putExtra("CoveredClassCodes", CoveredClassCodes)
                setResult(RESULT_OK, intent)
                initDatas(false)
            }
        }, 1000)
    }

    private fun displaySignUpFailed(httpData: GSPreAC?) {
        // When the server returns reserved classes, the user picks one to replace, and the toast
        // text becomes the dialog title. Otherwise the text goes to setBtnCallBack, or "" if there
        // is none.
        if (httpData?.reservedItems != null && httpData.reservedItems.size > 0) {
            replaceDialog(httpData.reservedItems, httpData.toastText)
        } else {
            setBtnCallBack(httpData?.toastText ?: "")
        }
    }

    private fun calculatePriceNet(isOnline: Boolean) {
        val params: MutableMap<String, Any?> = HashMap()
        params["StudentCode"] =
            Variables.getGsStudentInfo()?.code ?: ""
        params["ClassCode"] = gsCourse?.code
        params["Channel"] = "6"
        val calcPriceList: MutableList<GSShoppingDivClassUP?> = ArrayList()
        val dc = GSShoppingDivClassUP()
        dc.classCode = gsCourse?.code
        // Example: with hadLessonNum "3" and remainingLessonNum "5", the request starts at lesson
        // "4" for 5 lessons. Online with isBuyAll "1", it starts at "1" and uses
        // remainingLessonWithFinishedNum. Each field must hold integer text, because toInt throws
        // otherwise.
        if (isOnline) {
            if (isBuyAll == "1") {
                params["StartLessonNo"] = "1"
                params["LessonNum"] = gsCourse?.remainingLessonWithFinishedNum?.toInt().toString() + ""
                dc.startLessonNo = "1"
                dc.lessonNum = (gsCourse?.remainingLessonWithFinishedNum ?: "0").toInt()
            } else {
                params["StartLessonNo"] = "" + ((gsCourse?.hadLessonNum ?: "0").toInt() + 1)
                params["LessonNum"] = (gsCourse?.remainingLessonNum ?: "0").toInt().toString() + ""
                dc.startLessonNo = ((gsCourse?.hadLessonNum ?: "0").toInt() + 1).toString()
                dc.lessonNum = (gsCourse?.remainingLessonNum ?: "0").toInt()
            }
        } else {
            params["StartLessonNo"] = "" + ((gsCourse?.hadLessonNum ?: "0").toInt() + 1)
            params["LessonNum"] = (gsCourse?.remainingLessonNum ?: "0").toInt().toString() + ""
            dc.startLessonNo = ((gsCourse?.hadLessonNum ?: "0").toInt() + 1).toString()
            dc.lessonNum = (gsCourse?.remainingLessonNum ?: "0").toInt()
        }
        calcPriceList.add(dc)
        // The shared list is replaced so that it holds exactly this one class entry.
        Constants.caleParam.clear()
        Constants.caleParam.addAll(calcPriceList)
        params["Type"] = isBuyAll
        // The coroutine is tied to lifecycleScope, so it is cancelled when the activity is
        // destroyed.
        lifecycleScope.launch {
            CalculatePriceNet(params, this@CourseDetailActivity)
        }
    }


    fun showErrorTips(errorEntity: ErrorEntity) {
        dismissProgressDialog()
        val resultType = errorEntity.resultType
        // Only resultType 5 looks at the numeric code. Four codes show a plain tip, one shows a
        // tip with the jumpOrder labels, and any other code shows a toast.
        if (null != resultType && resultType == 5) {
            val code = errorEntity.code
            if (code == 10020001 || code == 10010001 || code == 10020003 || code == 10010002) {
                showTips(errorEntity.message)
            } else if (code == 10010003) {
                showTips(errorEntity.message, true)
            } else {
                showToast(errorEntity.message)
            }
        } else {
            // This is an exact match on the message. Any other text goes to setBtnCallBack.
            if (errorEntity.message != "找不到与请求") {
                setBtnCallBack(errorEntity.message)
            } else {
                showToast(errorEntity.message)
            }
        }
    }

    /**
     * jumpOrder changes only the button labels: both buttons just dismiss the dialog.
     */
    private fun showTips(content: String, jumpOrder: Boolean = false) {
        val zx = CustomDialogZX(
            this, "", content,
            if (jumpOrder) "暂不处理" else "",
            if (jumpOrder) "去处理" else "知道了"
        )
        zx.setOnBtnClickListener(object : CustomDialogZX.OnBtnClickListener {
            override fun onLeftClick() {
                zx.dialogDismiss()
            }

            override fun onRightClick() {
                zx.dialogDismiss()
            }
        })
        zx.dialogShow()
    }

    fun dealCalculateData(httpData: GSCalcPrice?) {
        dismissProgressDialog()
        // The price result is stored in the shared Constants field before the order page opens.
        Constants.gsCalcPrice = httpData
        ARouter.getInstance().build("/main/confirmOrder").navigation()
    }

}
