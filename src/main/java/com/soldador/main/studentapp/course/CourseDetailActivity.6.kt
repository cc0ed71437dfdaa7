/*
 * Fills the course detail screen from the GSCourse held in the activity, with the pageType string
 * choosing between two layouts. fitFirstModule reads the course field by field and sets the text
 * and visibility of the synthetic views from activity_course_detail. It rebuilds the
 * publicityPhotos list, which sets the pager's page counter. pageType decides whether the class
 * code, class status and price are shown, or the enrollment status instead. gsCourse must be
 * assigned before the method runs, because many reads use !!. The split and discount rows open
 * routes through ActivityDispatchHelper.
 */
package com.soldador.main.studentapp.course

import android.graphics.Paint
import android.text.TextUtils
import android.view.View
import androidx.viewpager.widget.ViewPager
import com.soldador.base.entity.GSCourse
import com.soldador.base.mvc.BaseActivity
import com.soldador.base.ui.scrollpager.IndicatorViewPager
import com.soldador.base.utils.ClassNatureUtil
import com.soldador.main.R
import com.soldador.main.util.Utils
import kotlinx.android.synthetic.main.activity_course_detail.*
import java.util.Date
import kotlin.math.roundToInt

class CourseDetailActivity : BaseActivity() {
    /**
     * Nullable, but fitFirstModule reads it with !! from the address block onward, so it must be
     * non-null by then or the call ends with a NullPointerException.
     */
    var gsCourse: GSCourse? = null
    /**
     * Rebuilt on every fitFirstModule call: it is cleared, refilled with the course's photos, and
     * gets one label entry at the front when the course has videos. For example, 3 photos plus a
     * video give a size of 4.
     */
    private val publicityPhotos = ArrayList<String>()
    /**
     * Compared only against "a", "b" and "c". Null or any other value takes the else branches,
     * which show the class code, the class status and the price.
     */
    private var pageType: String? = null
    private val indicatorPagerAdapter = CourseIndicatorPagerAdapter()

    // Fills the first module of the course detail screen: photos and banner, tags, class code and
    // status, dates, address, sign-up time, prices, sale rules, services, teachers and free courses.
    private fun fitFirstModule() {
        // A null course or a null photo list counts as zero through the elvis default, so only a
        // non-empty list reaches the !! copy below.
        if ((gsCourse?.publicityPhotos?.size ?: 0) > 0) {
            video_rl.visibility = View.VISIBLE
            publicityPhotos.clear()
            publicityPhotos.addAll(gsCourse!!.publicityPhotos)
        } else {
            video_rl.visibility = View.VISIBLE
            video_rl.setBackgroundResource(R.drawable.default_video_bg)
            publicityPhotos.clear()
        }

        if ((gsCourse?.videos?.size ?: 0) > 0) {
            // Inserted at index 0 so the video entry comes first and the page counter includes it.
            publicityPhotos.add(0, "试听")
        }

        val indicator = guide_indicator
        val viewPager = guide_viewPager
        // A new IndicatorViewPager is built on each call, but it binds the same adapter instance
        // held in the field.
        val indicatorViewPager = IndicatorViewPager(indicator, viewPager)
        indicatorViewPager.setAdapter(indicatorPagerAdapter)

        // The counter appears only when there are two or more entries. It starts at 1 because the
        // pager opens on the first page, e.g. "1/4".
        if (publicityPhotos.size < 2) {
            tab_tv.visibility = View.GONE
        } else {
            tab_tv.visibility = View.VISIBLE
            tab_tv.text = 1.toString() + "/" + publicityPhotos.size
        }

        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(p0: Int) {

            }

            override fun onPageScrolled(p0: Int, p1: Float, p2: Int) {

            }

            override fun onPageSelected(p0: Int) {
                if (publicityPhotos.size < 1) {
                    tab_tv.visibility = View.GONE
                } else {
                    tab_tv.visibility = View.VISIBLE
                    // p0 is zero-based, so selecting the second of four entries shows "2/4".
                    tab_tv.text = ((p0 + 1).toString() + "/" + publicityPhotos.size)
                }

                // Only pages after the first send the banner_scan label through Utils.sendBP.
                // Returning to page 0 sends nothing.
                if (p0 > 0) {
                    val maps = HashMap<String, String>()
                    maps["label"] = "banner_scan"
                    Utils.sendBP("班级介绍页", maps)
                }
            }
        })
        Utils.setClassTag(name_tv, gsCourse?.semester, gsCourse?.wayOfTeaching, gsCourse?.name)

        // "a", "b" and "c" all hide the code and the status image. Any other pageType shows the
        // code only when it is non-empty, and passes an empty string to setClassStatus when
        // classStatus is null.
        when (pageType) {
            "a" -> {
                class_status_rl.visibility = View.GONE
                class_code_tv.visibility = View.GONE

            }
            "b" -> {
                class_status_rl.visibility = View.GONE
                class_code_tv.visibility = View.GONE
            }
            "c" -> {
                class_status_rl.visibility = View.GONE
                class_code_tv.visibility = View.GONE

            }
            else -> {
                if (TextUtils.isEmpty(gsCourse?.code)) {
                    class_code_tv.visibility = View.GONE
                } else {
                    class_code_tv.visibility = View.VISIBLE
                    class_code_tv.text = gsCourse?.code ?: ""
                }
                class_status_rl.visibility = View.VISIBLE
                ClassNatureUtil.setClassStatus(class_status_iv, gsCourse?.classStatus ?: "")
            }
        }
        // The entries are later joined with no separator, so the class time and the lesson-count
        // text run together in one string.
        val dateInfo = ArrayList<String>()
        dateInfo.add(gsCourse?.classTime ?: "")
        if (!TextUtils.isEmpty(gsCourse?.hadLessonNum)) {
            if (gsCourse?.hadLessonNum == "0") {
                dateInfo.add("共" + gsCourse?.lessonNum + "讲")
            } else {
                // Remaining lessons are lessonNum minus hadLessonNum, e.g. "12" and "4" give 8. A
                // null count becomes "0", but non-numeric text makes toInt throw
                // NumberFormatException.
                dateInfo.add("剩余" + ((gsCourse?.lessonNum ?: "0").toInt() - (gsCourse?.hadLessonNum
                        ?: "0").toInt()).toString() + "讲")
            }
        }
        // hasEndLesson is checked separately from hadLessonNum, so when both are set, two
        // lesson-count texts are appended.
        if (!TextUtils.isEmpty(gsCourse?.hasEndLesson)) {
            if (gsCourse!!.hasEndLesson == "0") {
                dateInfo.add("共" + gsCourse?.lessonNum + "讲")
            } else {
                dateInfo.add("剩余" + ((gsCourse?.lessonNum ?: "0").toInt() - (gsCourse!!.hasEndLesson).toInt()).toString() + "讲")
            }
        }
        var temp = ""
        val strings = dateInfo.toTypedArray()
        for (i in 0..(strings.size - 1)) {
            temp += strings[i]
        }

        // Empty only when classTime is null or empty and neither lesson count is set.
        if (TextUtils.isEmpty(temp)) {
            class_date_tv.visibility = View.GONE
        } else {
            class_date_tv.visibility = View.VISIBLE
            class_date_tv.text = temp
        }

        // The address row exists only when isFaceCourse accepts the teaching way. A null teaching
        // way is passed as an empty string.
        if (isFaceCourse(gsCourse?.wayOfTeaching ?: "")) {
            class_address_tv.visibility = View.VISIBLE
            class_address_tv.text = ClassNatureUtil.changeAddress(gsCourse?.areaName)
            if (gsCourse!!.location != null) {
                // When both coordinates parse to zero, the row gets the same treatment as a
                // missing location: the address icon is set and the row is made non-clickable. Any
                // other coordinates leave the row unchanged.
                if (gsCourse!!.location.lat.toFloat() == 0.0F && gsCourse!!.location.lng.toFloat() == 0.0F) {
                    class_address_tv.setCompoundDrawablesWithIntrinsicBounds(getCompatDrawable(R.drawable.icon_address), null, null, null)
                    class_address_tv.isClickable = false
                }
            } else {
                class_address_tv.setCompoundDrawablesWithIntrinsicBounds(getCompatDrawable(R.drawable.icon_address), null, null, null)
                class_address_tv.isClickable = false
            }
        } else {
            class_address_tv.visibility = View.GONE
        }

        if (gsCourse!!.beginSignUpOn != null) {
            // The notice shows only while the current time is before the sign-up start. At or
            // after that moment, or with no start date, it is hidden.
            if (Date(System.currentTimeMillis()).time < gsCourse!!.beginSignUpOn.time) {
                open_time_tv.visibility = View.VISIBLE
                open_time_tv.text = "该班级将在" + formatDate(gsCourse!!.beginSignUpOn) + "开始报名"
            } else {
                open_time_tv.visibility = View.GONE
            }
        } else {
            open_time_tv.visibility = View.GONE
        }

        when (pageType) {
            "a", "b", "c" -> {
                price_rl.visibility = View.GONE
                status_rl.visibility = View.VISIBLE
                // Inside with, status, semester and hasEndLesson resolve to the course's own
                // properties.
                with(gsCourse!!) {
                    when (status) {
                        "0" -> {
                            status_tv.visibility = View.VISIBLE
                            gone_class_ll.visibility = View.GONE
                            status_tv.text = "未开课"
                            status_tv.setTextColor(getCompatColor(R.color.text_color_black))
                        }
                        "1" -> {
                            status_tv.visibility = View.GONE
                            gone_class_ll.visibility = View.VISIBLE
                            // Progress is shown as two texts, e.g. "5" and "/12".
                            gone_class_tv.text = hasEndLesson
                            total_class_tv.text = "/" + gsCourse!!.lessonNum
                        }
                        "2" -> {
                            status_tv.visibility = View.VISIBLE
                            gone_class_ll.visibility = View.GONE
                            status_tv.text = "已结课"
                            status_tv.setTextColor(getCompatColor(R.color.text_color_sec))
                        }
                        "3" -> {
                            status_tv.visibility = View.VISIBLE
                            gone_class_ll.visibility = View.GONE
                            status_tv.text = "已转班"
                            status_tv.setTextColor(getCompatColor(R.color.text_color_sec))
                        }

                        "4" -> {
                            status_tv.visibility = View.VISIBLE
                            gone_class_ll.visibility = View.GONE
                            status_tv.text = "已退班"
                            status_tv.setTextColor(getCompatColor(R.color.text_color_sec))
                        }
                        "6" -> {
                            status_tv.visibility = View.VISIBLE
                            gone_class_ll.visibility = View.GONE
                            // Semester "1" picks the first label. Any other value, including null,
                            // picks the second.
                            if (semester == "1") {
                                status_tv.text = "秋上已结"
                            } else {
                                status_tv.text = "春上已结"
                            }
                            status_tv.setTextColor(getCompatColor(R.color.text_color_sec))
                        }
                        // Unknown or missing status: derive the display from the lesson counts
                        else -> {
                            // This is a plain string comparison, so "8" and "08" count as
                            // different. If both values are null they compare equal and the first
                            // branch is taken.
                            if (gsCourse!!.hasEndLesson == gsCourse!!.lessonNum) {
                                status_tv.visibility = View.VISIBLE
                                gone_class_ll.visibility = View.GONE
                                status_tv.text = "未开课"
                                status_tv.setTextColor(getCompatColor(R.color.text_color_black))
                            } else {
                                status_tv.visibility = View.GONE
                                gone_class_ll.visibility = View.VISIBLE
                                // Null counts fall back to "0" here, unlike the earlier !! reads.
                                gone_class_tv.text = gsCourse?.hasEndLesson ?: "0"
                                total_class_tv.text = "/" + (gsCourse?.lessonNum ?: "0")
                            }
                        }
                    }
                }
            }
            else -> {
                status_rl.visibility = View.GONE
                price_rl.visibility = View.VISIBLE

                // The price text must parse as a float. roundToInt rounds halves upward, so "99.5"
                // is shown as "100".
                real_price_tv.text = gsCourse!!.price.toFloat().roundToInt().toString()
                if (!TextUtils.isEmpty(gsCourse!!.originalPrice)) {
                    // The struck-through original price appears only when its rounded value
                    // exceeds the rounded price. Original "199.6" (200) against price "199.4"
                    // (199) shows it; "199.4" against "199.2" rounds both to 199 and hides it.
                    if (Math.round(gsCourse!!.originalPrice.toFloat()) > Math.round(gsCourse!!.price.toFloat())) {
                        fake_price_tv.visibility = View.VISIBLE
                        fake_tag.visibility = View.VISIBLE
                        fake_price_tv.text = "" + gsCourse!!.originalPrice.toFloat().roundToInt()
                        // Assigning flags replaces any existing paint flags with anti-aliasing
                        // plus strike-through.
                        fake_price_tv.paint.flags = Paint.ANTI_ALIAS_FLAG or Paint.STRIKE_THRU_TEXT_FLAG
                    } else {
                        fake_price_tv.visibility = View.GONE
                        fake_tag.visibility = View.GONE
                    }
                } else {
                    fake_price_tv.visibility = View.GONE
                    fake_tag.visibility = View.GONE
                }
            }
        }

        // The split row appears only for two or more items. A single item or a null list hides it.
        if (gsCourse!!.items != null && gsCourse!!.items.size > 1) {
            splite_linear.visibility = View.VISIBLE
        } else {
            splite_linear.visibility = View.GONE
        }

        // The listener is attached whatever the visibility, but a hidden view gets no clicks.
        // Logged-in users open the split screen with the full items list; everyone else is sent to
        // the login route.
        splite_linear.setOnClickListener {
            Utils.sendBP("拆分-1", gsCourse!!.name.toString())
            if (isLoggedIn()) {
                ActivityDispatchHelper.startActivity(this, "/app/splitClassActivity", mapOf<String, Any?>("classList" to gsCourse!!.items))
            } else {
                ActivityDispatchHelper.startActivity(this, "/app/login")
            }
        }

        // The same cdInfos list feeds both the inline discount list and the coupon screen opened
        // on click.
        if (gsCourse!!.cdInfos != null && gsCourse!!.cdInfos.size != 0) {
            sale_zd_linear.visibility = View.VISIBLE
            val data = gsCourse!!.cdInfos
            val adapter = createDiscountListAdapter(data)
            sale_lv.setAdapter(adapter)
            sale_zd_linear.setOnClickListener {
                Utils.sendBP("渠道优惠券-1", gsCourse!!.name)
                ActivityDispatchHelper.startActivity(this, "/app/coupon", mapOf<String, Any?>("data" to data))
            }
        } else {
            sale_zd_linear.visibility = View.GONE
        }

        if ((gsCourse?.services?.size ?: 0) > 0) {
            service_linear.visibility = View.VISIBLE
            serviceLine.visibility = View.VISIBLE
            val services = gsCourse!!.services
            val dates = ArrayList<String>()
            for (service in services) {
                dates.add(service.name)
            }
            var temp = ""
            val strings = dates.toTypedArray()
            // " · " is placed only between names, so A, B and C become "A · B · C", and a single
            // service gets no separator.
            for (i in 0..(strings.size - 1)) {
                if (i < strings.size - 1) {
                    temp += strings[i] + " · "
                } else {
                    temp += strings[i]
                }
            }
            service_dec.text = temp
        } else {
            service_linear.visibility = View.GONE
            serviceLine.visibility = View.GONE
        }

        if ((gsCourse?.teachers?.size ?: 0) > 0) {
            teacher_linear.visibility = View.VISIBLE
            // The section title is chosen by ClassNatureUtil.isPrecision applied to the course
            // name.
            if (ClassNatureUtil.isPrecision(gsCourse!!.name)) {
                tv_teacher_title.text = "老师介绍"
            } else {
                tv_teacher_title.text = "授课老师"
            }
            teacher_gv.adapter = createTeacherListAdapter(gsCourse!!.teachers)
        } else {
            teacher_linear.visibility = View.GONE
        }

        if ((gsCourse?.complimentaryCourses?.size ?: 0) > 0) {
            val data = gsCourse!!.complimentaryCourses
            free_class_list.visibility = View.VISIBLE
            val courseInfoAdapter = createFreeCourseAdapter(data)
            free_class_list.adapter = courseInfoAdapter
            // At most two free courses are shown. With fewer than three, all are added; with five,
            // subList(0, 2) gives the first two. subList is a view over data, not a copy.
            if (data.size < 3) {
                courseInfoAdapter.clear()
                courseInfoAdapter.addAll(data)
            } else {
                val list = data.subList(0, 2)
                courseInfoAdapter.clear()
                courseInfoAdapter.addAll(list)
            }
            // Refreshes the list after the clear and addAll.
            courseInfoAdapter.notifyDataSetChanged()
        } else {
            free_class_list.visibility = View.GONE
        }

    }
}
