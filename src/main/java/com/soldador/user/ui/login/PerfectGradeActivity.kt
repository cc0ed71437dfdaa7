/*
 * Lets the user pick a grade from a fixed list and returns the chosen grade to the calling screen.
 * onCreate builds the title and tip views and then the list. The list setup creates the adapter
 * before initData fills gradeList, so the pre-selection step can rely on the adapter. Any tapped
 * row is serialized to JSON and returned as the activity result, and the activity then finishes.
 */
package com.soldador.user.ui.login

import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSON
import com.soldador.base.entity.GSGrade
import com.soldador.base.global.Constants
import com.soldador.base.global.Variables
import com.soldador.base.mvc.BaseActivity
import com.soldador.base.utils.ScreenUtils
import com.soldador.user.R
import com.soldador.user.ui.adapter.PerfectGradeAdapter
import kotlinx.android.synthetic.main.activity_perfect_grade.*

class PerfectGradeActivity : BaseActivity() {

    // Holds the grade value passed in through Constants.EXTR_GRADE_ID, or an empty string when
    // there is none. The grade whose value matches it is pre-selected.
    private var checkedValue: String = "" //默认选择的年级

    // The adapter is built on this list object, so the rows that initData adds appear after
    // notifyDataSetChanged.
    var gradeList = ArrayList<GSGrade>()
    var gradeAdapter: PerfectGradeAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_perfect_grade)
        initView()
    }

    override fun initView() {
        super.initView()
        initTipsView()
        initGradeRecyclerView()
    }

    private fun initTipsView() {
        iv_title_left.visibility = View.VISIBLE
        iv_title_left.setOnClickListener {
            finish()
        }
        // These are plain string comparisons, so the ranges work only if getNetTime returns
        // zero-padded four-character values. For example, "0515" falls in the first range and
        // "0715" in the second, and anything outside both hides the tip.
        if (Variables.getNetTime() >= "0401" && Variables.getNetTime() <= "0630") {
            tip_tv.visibility = View.VISIBLE
            tip_tv.text = "每年07月01日 系统会自动为您升级年级"
        }else if (Variables.getNetTime() >= "0701" && Variables.getNetTime() <= "0831") {
            tip_tv.visibility = View.VISIBLE
            tip_tv.text = "请设置孩子暑期之后就读的年级"
        }else {
            tip_tv.visibility = View.GONE
        }
        val titleView = findViewById<TextView>(R.id.tv_title_text)
        titleView?.text = "请设置年级"
    }

    private fun initGradeRecyclerView() {
        val linearLayoutManager = LinearLayoutManager(this)
        linearLayoutManager.isSmoothScrollbarEnabled = true
        linearLayoutManager.orientation = LinearLayoutManager.VERTICAL
        rc_grade.layoutManager = linearLayoutManager

        gradeAdapter = PerfectGradeAdapter(gradeList)
        rc_grade.adapter = gradeAdapter
        rc_grade.isNestedScrollingEnabled = false
        rc_grade.setHasFixedSize(true);
        addBottomSpace()
        addGradeItemClick()
        // initData runs last so that gradeAdapter already exists when checkDefaultSelectGrade
        // checks it and scrolls to the selection.
        initData()
    }

    private fun addBottomSpace() {
        val bottomSpace = ScreenUtils.dip2px(this, 80f)
        rc_grade.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(
                outRect: Rect,
                view: View,
                parent: RecyclerView,
                state: RecyclerView.State
            ) {
                super.getItemOffsets(outRect, view, parent, state)
                // 最后一项底部留白
                if (parent.getChildAdapterPosition(view) == state.itemCount - 1) {
                    outRect.bottom = bottomSpace
                }
            }
        })
    }

    private fun addGradeItemClick() {
        // Marks the tapped row as selected and redraws the list before returning that row's grade
        // and finishing.
        gradeAdapter!!.setOnItemClickListener { position ->
            gradeAdapter!!.setSelectPos(position)
            gradeAdapter!!.notifyDataSetChanged()
            jumpInfo(position)
        }
    }

    // Every row can be returned this way, including the entries whose value is "A" that open each
    // group.
    private fun jumpInfo(position: Int) {
        val intent = Intent(context, PerfectInformationActivity::class.java)
        intent.putExtra("data", JSON.toJSONString(gradeList[position]))
        // The JSON of the chosen GSGrade travels in the "data" extra under result code 411, so the
        // caller must read that code and that key.
        setResult(411, intent)
        finish()
    }

    private fun initData() {
        // A missing extra becomes an empty string, which skips the pre-selection and only
        // refreshes the list.
        checkedValue = intent.getStringExtra(Constants.EXTR_GRADE_ID) ?: ""
        gradeList.add(GSGrade("A", "学前阶段"))
        gradeList.add(GSGrade("-2", "小班"))
        gradeList.add(GSGrade("-1", "中班"))
        gradeList.add(GSGrade("0", "大班", false))
        gradeList.add(GSGrade("A", "小学"))
        gradeList.add(GSGrade("1", "一年级"))
        gradeList.add(GSGrade("2", "二年级"))
        gradeList.add(GSGrade("3", "三年级"))
        gradeList.add(GSGrade("4", "四年级"))
        gradeList.add(GSGrade("5", "五年级"))
        gradeList.add(GSGrade("6", "六年级", false))
        gradeList.add(GSGrade("A", "初中"))
        gradeList.add(GSGrade("7", "初一"))
        gradeList.add(GSGrade("8", "初二"))
        gradeList.add(GSGrade("9", "初三", false))
        gradeList.add(GSGrade("A", "高中"))
        gradeList.add(GSGrade("10", "高一"))
        gradeList.add(GSGrade("11", "高二"))
        gradeList.add(GSGrade("12", "高三", false))

        // The entries are added in display order, so a selection index points straight at an
        // adapter position.
        if (!TextUtils.isEmpty(checkedValue)) {
            checkDefaultSelectGrade() //默认选择年级
        } else {
            gradeAdapter?.notifyDataSetChanged()
        }
    }

    private fun checkDefaultSelectGrade() {
        if (gradeAdapter != null) {
            val dataSize = gradeList.size
            if (dataSize > 0) {
                // The loop does not stop at the first match. If more than one entry has the
                // checked value, the last one found stays selected; with checked value "A", that
                // is the last group's opening entry.
                for (i in 0 until dataSize) {
                   if (checkedValue == gradeList[i].value) {
                       gradeAdapter!!.setSelectPos(i)
                   }
                }
            }
            // When nothing matches, this scrolls to whatever selectPos the adapter already holds.
            rc_grade.scrollToPosition(gradeAdapter!!.selectPos) //定位到当前选中的年级
            gradeAdapter?.notifyDataSetChanged()
        }
    }

}
