/*
 * Shows a teacher list passed in by the caller, with a letter side bar for jumping, and returns
 * the teacher that was tapped. initView reads the list and the current selection from the extras
 * and shows or hides the empty-state view. It then gives both values to the adapter and builds the
 * side bar letters from each entry's sort_letter. Touching a letter scrolls the list to the
 * adapter's position for that section. Tapping a row returns that TeacherEntity with RESULT_OK.
 */
package com.soldador.main.studentapp.search

import android.app.Activity
import android.content.Intent
import android.graphics.drawable.LevelListDrawable
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.soldador.base.entity.TeacherEntity
import com.soldador.base.global.Constants
import com.soldador.base.mvc.BaseActivity
import com.soldador.base.ui.widget.SideBar
import com.soldador.base.utils.ActivityCollector
import com.soldador.base.utils.ClickUtils
import com.soldador.main.R

class ChooseTeacherActivity : BaseActivity() {
    private val teacherAdapter: ChooseTeacherAdapter by lazy { ChooseTeacherAdapter(this) }
    private var customListData: ArrayList<TeacherEntity> = ArrayList()
    /**
     * Holds the EXTR_CHOOSE_TEACHER string extra and becomes null when that extra is missing; it
     * is only handed to the adapter as seleTeaacherId.
     */
    private var selectedId: String? = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_choose_teacher)

        bindViewClick()
        initView()
    }

    private fun bindViewClick() {
        findViewById<ImageView>(R.id.iv_title_left)!!.setOnClickListener {
            if (ClickUtils.isNotRepeatClick(R.id.iv_title_left)) {
                // ClickUtils filters repeated taps on this view id, and the screen is closed
                // through ActivityCollector instead of finish().
                ActivityCollector.getAppManager().finishActivity()
            }
        }
    }

    override fun initView() {
        super.initView()
        findViewById<TextView>(R.id.tv_title_text)!!.text = "授课老师"

        (intent?.extras?.getSerializable(Constants.EXTR_ALL_TEACHER) as java.util.ArrayList<TeacherEntity>?)?.let {
            // A missing extra leaves the list empty, which shows the empty-state view below.
            customListData.addAll(it)
        }
        selectedId = intent.extras?.getString(Constants.EXTR_CHOOSE_TEACHER)

        findViewById<TextView>(R.id.tv_level_tips)!!.text = "没有找到相匹配老师，换个关键词试试吧"
        val show_pic_animation: LevelListDrawable = findViewById<ImageView>(R.id.iv_level_pic)!!.drawable as LevelListDrawable
        show_pic_animation.level = 0

        //没数据就提示
        if (customListData.size != 0 && (customListData.size >= 2 || customListData[0].code != "")) {
            findViewById<ConstraintLayout>(R.id.con_no_data)!!.visibility = View.GONE
        } else {
            findViewById<ConstraintLayout>(R.id.con_no_data)!!.visibility = View.VISIBLE
        }

        // The adapter gets the same list object, so row positions match the indexes in
        // customListData.
        teacherAdapter.customListData = customListData
        teacherAdapter.seleTeaacherId = selectedId
        findViewById<ListView>(R.id.pop_teacher_lv)!!.adapter = teacherAdapter

        val myb_ = ArrayList<String>()
        // Collects distinct sort letters in first-seen order; for example, entries lettered A, A,
        // B, A give [A, B].
        for (i in 0..customListData.size - 1) {
            if (!myb_.contains(customListData[i].sort_letter)) {
                myb_.add(customListData[i].sort_letter)
            }
        }
        SideBar.setB(myb_.toTypedArray<String>())
        findViewById<SideBar>(R.id.sideBar)!!.setTextView(findViewById(R.id.dialog))
        findViewById<SideBar>(R.id.sideBar)!!.setTextViewLL(findViewById(R.id.dialog_ll))
        findViewById<SideBar>(R.id.sideBar)!!.setOnTouchingLetterChangedListener(object : SideBar.OnTouchingLetterChangedListener {
            override fun onTouchingLetterChanged(s: String) {
                // Only the first character of the touched letter is looked up; -1 means no teacher
                // has that letter, so the list stays where it is.
                val position = teacherAdapter.getPositionForSection(s[0])
                if (position != -1) {
                    findViewById<ListView>(R.id.pop_teacher_lv).setSelection(position)
                }
            }
        })


        findViewById<ListView>(R.id.pop_teacher_lv)!!.setOnItemClickListener { parent, view, position, id ->
            val teacherEntity: TeacherEntity = customListData[position]
            val intent = Intent()
            val bundle = Bundle()
            // The whole entity is returned under the same key that brought the selected id in.
            bundle.putSerializable(Constants.EXTR_CHOOSE_TEACHER, teacherEntity)
            intent.putExtras(bundle)
            setResult(Activity.RESULT_OK, intent)
            ActivityCollector.getAppManager().finishActivity()

        }
    }
}
