/*
 * Lets the user pick a grade from up to four sections, each a label above a GridView. onCreate
 * runs initView, initGradeData and displayGradeView in that order: views are bound first, the
 * grade codes in Variables.gsOption are then sorted into four lists, and finally empty sections
 * are hidden and each grid gets an adapter over its list. Tapping an item dismisses the dialog and
 * passes the chosen GSGrade to onItemClick, while the close icon only dismisses. Back presses and
 * touches outside the dialog do not close it.
 */
package com.soldador.main.studentapp.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.GridView
import android.widget.ImageView
import android.widget.TextView
import com.classic.adapter.BaseAdapterHelper
import com.classic.adapter.CommonAdapter
import com.soldador.base.entity.GSGrade
import com.soldador.base.entity.GSOption
import com.soldador.base.global.Variables
import com.soldador.main.R

class SelectGradeDialog(
    context: Context, val currentGradeName: String, val onItemClick: (GSGrade) -> Unit
) : Dialog(context, R.style.WinDialog) {

    private lateinit var gv_child: GridView
    private lateinit var gv_pre: GridView
    private lateinit var gv_middle: GridView
    private lateinit var gv_high: GridView
    private lateinit var tv_child: TextView
    private lateinit var tv_pre: TextView
    private lateinit var tv_middle: TextView
    private lateinit var tv_high: TextView
    private lateinit var iv_close: ImageView
    /**
     * Codes "-2" to "0" go to gradeList1, "1" to "6" to gradeList2, "7" to "9" to gradeList3 and
     * "10" to "12" to gradeList4; each list backs one grid.
     */
    private val gradeList1 = ArrayList<GSGrade>()
    private val gradeList2 = ArrayList<GSGrade>()
    private val gradeList3 = ArrayList<GSGrade>()
    private val gradeList4 = ArrayList<GSGrade>()


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_grade)
        setCanceledOnTouchOutside(false)
        setCancelable(false)
        window?.setBackgroundDrawableResource(android.R.color.transparent)
        initView()
        initGradeData()
        displayGradeView()
    }

    private fun initView() {
        gv_child = findViewById(R.id.gv_child)
        gv_pre = findViewById(R.id.gv_pre)
        gv_middle = findViewById(R.id.gv_middle)
        gv_high = findViewById(R.id.gv_high)
        tv_child = findViewById(R.id.tv_child)
        tv_pre = findViewById(R.id.tv_pre)
        tv_middle = findViewById(R.id.tv_middle)
        tv_high = findViewById(R.id.tv_high)
        iv_close = findViewById(R.id.iv_close)
    }

    /**
     * Fills the four lists by matching each code string in gsOption.grades against a fixed table.
     * Null entries and codes outside "-2" to "12" are skipped, duplicates are added twice, and
     * each list keeps the order in which its codes arrive. For example, grades ["9", "1", "0",
     * "13"] give gradeList1 = [0], gradeList2 = [1] and gradeList3 = [9], while "13" adds nothing.
     */
    private fun initGradeData() {
        var flag = false
        // A null gsOption, a null grades list or an empty one all take the fallback.
        if (Variables.gsOption?.grades.isNullOrEmpty()) {
            flag = true
        }

        // An empty grade list falls back to grades 1 to 12
        if (flag) {
            // The fallback codes "1" to "12" fill gradeList2, gradeList3 and gradeList4 but leave
            // gradeList1 empty, so the first section is hidden.
            val grades = ArrayList<String>()
            run {
                var i = 1
                while (i <= 12) {
                    grades.add(i.toString())
                    i++
                }
            }
            if (Variables.gsOption == null) {
                Variables.gsOption = GSOption()
            }
            // The fallback list is written back into the shared Variables.gsOption, so any later
            // reader of it sees the twelve codes as well.
            Variables.gsOption?.grades = grades
        }
        // If gsOption is still null here, no list is filled and displayGradeView hides every
        // section.
        if (Variables.gsOption != null) {
            for (str in Variables.gsOption!!.grades) {
                str?.let {
                    when (it) {
                        "0" -> {
                            gradeList1.add(GSGrade("0", "大班"))
                        }
                        "-1" -> {
                            gradeList1.add(GSGrade("-1", "中班"))
                        }
                        "-2" -> {
                            gradeList1.add(GSGrade("-2", "小班"))
                        }
                        "1" -> {
                            gradeList2.add(GSGrade("1", "一年级"))
                        }
                        "2" -> {
                            gradeList2.add(GSGrade("2", "二年级"))
                        }
                        "3" -> {
                            gradeList2.add(GSGrade("3", "三年级"))
                        }
                        "4" -> {
                            gradeList2.add(GSGrade("4", "四年级"))
                        }
                        "5" -> {
                            gradeList2.add(GSGrade("5", "五年级"))
                        }
                        "6" -> {
                            gradeList2.add(GSGrade("6", "六年级"))
                        }
                        "7" -> {
                            gradeList3.add(GSGrade("7", "初一"))
                        }
                        "8" -> {
                            gradeList3.add(GSGrade("8", "初二"))
                        }
                        "9" -> {
                            gradeList3.add(GSGrade("9", "初三"))
                        }
                        "10" -> {
                            gradeList4.add(GSGrade("10", "高一"))
                        }

                        "11" -> {
                            gradeList4.add(GSGrade("11", "高二"))
                        }
                        "12" -> {
                            gradeList4.add(GSGrade("12", "高三"))
                        }
                        else -> {}
                    }
                }
            }
        }
    }

    /**
     * Each label and its grid follow one rule: both are hidden when their list is empty.
     */
    private fun displayGradeView() {
        tv_child.visibility = if (gradeList1.isEmpty()) View.GONE else View.VISIBLE
        gv_child.visibility = if (gradeList1.isEmpty()) View.GONE else View.VISIBLE
        tv_pre.visibility = if (gradeList2.isEmpty()) View.GONE else View.VISIBLE
        gv_pre.visibility = if (gradeList2.isEmpty()) View.GONE else View.VISIBLE
        tv_middle.visibility = if (gradeList3.isEmpty()) View.GONE else View.VISIBLE
        gv_middle.visibility = if (gradeList3.isEmpty()) View.GONE else View.VISIBLE
        tv_high.visibility = if (gradeList4.isEmpty()) View.GONE else View.VISIBLE
        gv_high.visibility = if (gradeList4.isEmpty()) View.GONE else View.VISIBLE
        iv_close.setOnClickListener { dismiss() }
        gv_child.adapter = createGradeAdapter(gradeList1)
        gv_pre.adapter = createGradeAdapter(gradeList2)
        gv_middle.adapter = createGradeAdapter(gradeList3)
        gv_high.adapter = createGradeAdapter(gradeList4)
    }

    private fun createGradeAdapter(gradeList: ArrayList<GSGrade>): CommonAdapter<GSGrade> {
        return object : CommonAdapter<GSGrade>(context, R.layout.item_subject_pop, gradeList) {
            override fun onUpdate(helper: BaseAdapterHelper, item: GSGrade, position: Int) {
                // The highlight compares the grade's value code, such as "7", with
                // currentGradeName; if no code matches, nothing is highlighted.
                val isSelected = item.value == currentGradeName
                helper.getView<TextView>(R.id.tv_item_name).isSelected = isSelected
                helper.getView<TextView>(R.id.tv_item_name).text = item.name
                // The listener is set again on every onUpdate, so a view bound to a new item
                // always reports that item.
                helper.getView<TextView>(R.id.tv_item_name).setOnClickListener {
                    // dismiss runs before the callback, so the dialog is already closing when
                    // onItemClick receives the grade.
                    dismiss()
                    onItemClick(item)
                }
            }
        }
    }
}
