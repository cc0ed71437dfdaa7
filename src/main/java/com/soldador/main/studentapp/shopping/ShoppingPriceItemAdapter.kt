/*
 * Fills one list row per priced class from a GSCalcPriceItems: a tagged title, an optional time,
 * the address and teachers, a child view per sub-class with its lesson range and rounded price,
 * and a nested recycler of complimentary courses. The nested list reuses the row's RecyclerView
 * and creates its layout manager and ComplimentaryCourseAdapter only once per row view. Until the
 * isShowMoreComplimentary flag is toggled by the arrow, it shows at most two courses.
 */
package com.soldador.main.studentapp.shopping

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.classic.adapter.BaseAdapterHelper
import com.classic.adapter.CommonAdapter
import com.classic.adapter.CommonRecyclerAdapter
import com.soldador.base.entity.GSCalcPriceItems
import com.soldador.base.entity.GSCourse
import com.soldador.base.entity.GSShoppingDivClassItem
import com.soldador.base.ui.widget.TagTextView
import com.soldador.base.utils.ClassNatureUtil
import com.soldador.main.R
import com.soldador.main.util.Utils

class ShoppingPriceItemAdapter(val activity: CourseOrder2Activity, layoutId:Int, list: List<GSCalcPriceItems>) :
    CommonAdapter<GSCalcPriceItems>(activity,layoutId,list){

    override fun onUpdate(helper: BaseAdapterHelper, priceItem: GSCalcPriceItems, position: Int) {

        priceItem.apply {

            Utils.setClassTag(helper.getView(R.id.tv_name) as TagTextView, semester, wayOfTeaching, className)

            // TextUtils.isEmpty treats null and "" alike, so either hides the time view; otherwise
            // the view is shown with text from ClassNatureUtil.getClassTime.
            if (TextUtils.isEmpty(classTime)) {
                helper.getView<View>(R.id.tv_time).visibility = View.GONE
            } else {
                helper.getView<View>(R.id.tv_time).visibility = View.VISIBLE
                helper.setText(R.id.tv_time, ClassNatureUtil.getClassTime(className, classTime))
            }

            helper.setText(R.id.tv_location, ClassNatureUtil.changeAddress(areaName))
            // A null or empty teacher list hides the view. Otherwise each name is followed by
            // three spaces, so teachers A and B give "A   B   ".
            if (teachers!=null&&teachers.size != 0) {
                helper.getView<View>(R.id.tv_teachers).visibility = View.VISIBLE
                var str = ""
                teachers.forEach {
                    str = str + it.name + "   "
                }
                // Precision classes prefix the names with the class_teacher string resource; all
                // other classes use the literal 授课教师： label.
                if (ClassNatureUtil.isPrecision(className)) {
                    helper.setText(R.id.tv_teachers, activity.getString(R.string.class_teacher) + str)
                } else {
                    helper.setText(R.id.tv_teachers, "授课教师：" + str)
                }
            } else {
                helper.getView<View>(R.id.tv_teachers).visibility = View.GONE
            }

            val rootView = helper.getView(R.id.ll_classes) as LinearLayout
            // Row views are recycled, so earlier sub-class views are removed before one child view
            // is inflated per entry in items.
            rootView.removeAllViews()
            items.forEachIndexed {
                    position, sh  ->
                val view = LayoutInflater.from(activity.context).inflate(R.layout.item_shopping_list_child2_class_ttt, null)
                val t1 = view.findViewById<View>(R.id.tv_class_name) as TextView
                val t2 = view.findViewById<View>(R.id.tv_class_time) as TextView
                val t3 = view.findViewById<View>(R.id.tv_price) as TextView
                // Each entry in items is cast to GSShoppingDivClassItem; an entry of any other
                // type throws ClassCastException here.
                val gsShoppingDivClassItem = sh as GSShoppingDivClassItem
                ClassNatureUtil.setSpTitle(t1,semester,gsShoppingDivClassItem.section)
                val t2Str = ClassNatureUtil.formatClassTime(gsShoppingDivClassItem.startLessonNo, gsShoppingDivClassItem.endLessonNo);
                t2.text = t2Str
                // The price is rounded to the nearest whole number, so 199.5 shows as 200.
                t3.text = "" + Math.round(gsShoppingDivClassItem.price.toFloat())

                rootView.addView(view)

            }
            val recyclerView =helper.getView(R.id.rv_Compclasses) as RecyclerView
            val complimentaryItemPar = helper.getView(R.id.ll_CompClassPar) as LinearLayout
            val showMore = helper.getView(R.id.iv_see_more) as ImageView


            //赠
           if(complimentaryCourses != null && complimentaryCourses.size > 0){
               complimentaryItemPar.visibility = View.VISIBLE
               // The expand arrow appears only when there are more than two courses.
               if(complimentaryCourses.size>2){
                   showMore.visibility = View.VISIBLE }else{
                   showMore.visibility = View.GONE}
               // The listener is replaced on every bind, so it always toggles the flag for the
               // item currently bound to this row.
               showMore.setOnClickListener {

                   isShowMoreComplimentary = !isShowMoreComplimentary
                   this@ShoppingPriceItemAdapter.notifyDataSetChanged()

               }
               // The arrow image follows the flag: exp_arrow_true when expanded, exp_arrow_false
               // when collapsed.
               showMore.setImageResource(if (isShowMoreComplimentary )R.drawable.exp_arrow_true else R.drawable.exp_arrow_false)
                 // The layout manager and adapter are created only on the first bind of a row
                 // view; recycled rows keep the ones already set.
                 if (recyclerView.layoutManager == null) {
                     var mLinearLayoutManager =  LinearLayoutManager(activity.context)
                    mLinearLayoutManager.orientation = LinearLayoutManager.VERTICAL
                     recyclerView.layoutManager = mLinearLayoutManager
               }
               if (recyclerView.adapter == null) {
                   recyclerView.adapter = ComplimentaryCourseAdapter(activity, R.layout.item_giving_lessons_order)
               }

              @Suppress("UNCHECKED_CAST")
              val compAdapter = (recyclerView.adapter as CommonRecyclerAdapter<GSCourse>)
              // The nested adapter is cleared and refilled on every bind. With five courses and
              // the flag false, only the first two are added; with the flag true, all five are
              // added.
              compAdapter.clear()
              if(complimentaryCourses.size>2&&!isShowMoreComplimentary){
               compAdapter.addAll(complimentaryCourses.subList(0,2))
               }else{
               compAdapter.addAll(complimentaryCourses)
               }

               }else{
             complimentaryItemPar.visibility = View.GONE
           }

        }
    }
}
