/*
 * Builds the recommend tab of the student home screen: a top carousel, subject and guide icon
 * grids, two waist ad images, two article cards, and lists of long-term, short-term and
 * recommended classes. Each onResume and each pull-to-refresh fires four independent GET requests,
 * and their callbacks feed the load* methods. Every load* method either stores a successful
 * payload as fastjson text in the preferences returned by getUserInfo(), or, when the request
 * failed with no data, restores the last stored copy; it then rebinds the matching adapter or
 * hides the section. Scrolling drives judgeBottomView, which logs one BI exposure each time a
 * section enters the screen. Click handlers log BI click events, set the static Constants tracking
 * fields and navigate through ARouter or an Intent.
 */
package com.soldador.main.studentapp.main

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Paint
import android.graphics.Point
import android.graphics.Rect
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.OverScroller
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.fastjson.JSON
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.classic.adapter.BaseAdapterHelper
import com.classic.adapter.CommonAdapter
import com.soldador.base.entity.GSCourse
import com.soldador.base.entity.GSCourseType
import com.soldador.base.entity.GSCourseTypeListPar
import com.soldador.base.entity.GSGrade
import com.soldador.base.entity.GSHelloRecommend
import com.soldador.base.entity.GSHomeADV
import com.soldador.base.entity.GSHomeSubjects
import com.soldador.base.entity.HomeRecommendInfo
import com.soldador.base.global.Constants
import com.soldador.base.global.GSLog
import com.soldador.base.global.Variables
import com.soldador.base.impl.BIServiceImpl
import com.soldador.base.mvc.BaseFragment
import com.soldador.base.ui.widget.TagTextView
import com.soldador.base.ui.zbanner.MZBannerView
import com.soldador.base.ui.zbanner.holder.MZViewHolder
import com.soldador.base.utils.ClassNatureUtil
import com.soldador.base.utils.ScreenUtils
import com.soldador.base.web.core.NativeManager
import com.soldador.base.web.entity.ShareEntity
import com.soldador.main.R
import com.soldador.main.studentapp.course.NewCourseListActivity
import com.soldador.main.util.TeacherAdapterFactory
import com.soldador.main.util.Utils
import com.gsbaselib.utils.upload.isVisible
import kotlinx.android.synthetic.main.fragment_home_recommend.*
import java.io.Serializable
import java.util.ArrayList
import java.util.HashMap

/**
 * Hosts the home recommend page and acts as the click listener for the two waist ads and the two
 * "more" links. It is also passed as this to the icon, guide and course-list adapters.
 */
class RecommendFragment : BaseFragment(), View.OnClickListener {

    /**
     * Slides of the top carousel. loadAdList refills this list. BannerViewHolder and the page
     * click listener index into it by page position, so it must stay in the same order as the
     * pages given to setPages.
     */
    var adList: ArrayList<GSHomeADV> = ArrayList()
    /**
     * Full subject icon payload from the last load. gotoIconNext reads its icons, expandingIcon
     * and shrinkingIcon to rebuild the collapsed or expanded grid.
     */
    var subjectIconList: GSHomeSubjects = GSHomeSubjects()
    /**
     * Icons actually shown in gv_other_icons: either every icon, or the first four plus a "更多"
     * toggle item.
     */
    var othersIconList: ArrayList<GSHomeSubjects> = ArrayList()
    var guideIconList: ArrayList<GSHomeSubjects> = ArrayList()

    var subjectMap: HashMap<String, Int> = RecommendSubjectMap()

    var longClassList: ArrayList<GSCourseType> = ArrayList()
    /**
     * The adapters are created lazily on first access, which happens in bindRecyclerViewAdapter
     * after the view exists, so context is available. Each adapter wraps the list declared just
     * above it.
     */
    private val lvLongAdapter by lazy { createCourseListAdapter(false, longClassList) }
    var shortClassList: ArrayList<GSCourseType> = ArrayList()
    private val lvShortAdapter by lazy { createCourseListAdapter(true, shortClassList) }
    var recomArticleList: ArrayList<GSHelloRecommend> = ArrayList()
    private val recomArticleAdapter by lazy { createArticleListAdapter(recomArticleList) }
    var recomClassList: ArrayList<GSCourse> = ArrayList()
    private val recomClassAdapter by lazy { createRecomCourseListAdapter(recomClassList) }
    /**
     * Waist ad data. Only element 0 of each list is displayed in iv_ad1 or iv_ad2, reported by
     * judgeBottomView and opened by onClick.
     */
    var banner1: ArrayList<GSHomeADV> = ArrayList()
    var banner2: ArrayList<GSHomeADV> = ArrayList()
    /**
     * Assigned in onCreateView. onPause, onResume, judgeBottomView and headFocus all use it, so
     * none of them may run before the view is created.
     */
    lateinit var banner_normal: MZBannerView<GSHomeADV>
    /**
     * Sent as the grade parameter of the class requests. setArguments replaces this default with
     * the "grade" argument.
     */
    var currentGrade = GSGrade("1", "一年级")
    /**
     * Preference keys under which load2Banner stores the two waist ad lists and the mine-page
     * banner list.
     */
    val RECOMBANNER1 = "RecomBanner1"
    val RECOMBANNER2 = "RecomBanner2"
    val RECOMBANNER3 = "RecomBanner3"
    /**
     * Only the carousel is looked up by id here. The other views are reached through the synthetic
     * layout accessors.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_home_recommend, container, false)
        banner_normal = view.findViewById(R.id.banner_normal) as MZBannerView<GSHomeADV>
        return view

    }

    /**
     * initView and initListener run here, after the view has been returned, because the synthetic
     * view properties they use resolve through the fragment's view.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        initView()
        initListener()
    }

    /**
     * Stops carousel auto-play while the page is not in the foreground. onResume starts it again.
     */
    override fun onPause() {
        super.onPause()
        if (banner_normal.isVisible()) {
            banner_normal.pause()
        }
    }
    /**
     * Adapters are bound before any request can deliver data, so every load* method finds its
     * adapter attached.
     */
    private fun initView() {
        initPullRefresh()
        bindRecyclerViewAdapter()
        initBanner()
        if (banner_normal.isVisible()) {
            headFocus()
        }
    }

    private fun bindRecyclerViewAdapter() {
        lv_long.adapter = lvLongAdapter
        lv_short.adapter = lvShortAdapter
        gv_recommend.adapter = recomArticleAdapter
        lv_recom.adapter = recomClassAdapter
    }

    /**
     * Data is reloaded on every resume, not only on first creation, so returning from a detail
     * page refreshes every section.
     */
    override fun onResume() {
        super.onResume()
        GSLog.d(TAG, "onResume()---initData()->")
        if (banner_normal.isVisible()) {
            banner_normal.start()
        }
        initData()
    }

    /**
     * Resets the static mine_banner list, which load2Banner then fills again. The four requests do
     * not depend on each other and may complete in any order, and each completion path dismisses
     * the progress dialog itself.
     */
    private fun initData() {
        Constants.mine_banner = ArrayList();
        requestHomeList()

        requestLvLong()
        requestLvShort()

        requestClassRecommend()

    }

    private fun initListener() {
        iv_ad1.setOnClickListener(this)
        tv_long_more.setOnClickListener(this)
        iv_ad2.setOnClickListener(this)
        tv_short_more.setOnClickListener(this)
    }

    /**
     * Pull-to-refresh reruns initData and load-more is turned off. The refresh indicator is
     * finished only from loadClassRecommendList.
     */
    private fun initPullRefresh() {
        cpull_refresh.setEnableLoadMore(false)
        cpull_refresh.setOnRefreshListener { initData() }
        // Exposure checks are skipped while the scroll view's internal scroller is still animating
        // a fling.
        nsv_home.setOnScrollChangeListener(NestedScrollView.OnScrollChangeListener { _, _, _, _, _ ->
            if (isScrollOver(nsv_home)) {
                judgeBottomView()
            }
        })
    }

    /**
     * Reads NestedScrollView's private mScroller field by reflection and reports whether that
     * OverScroller has finished. Returns false for a null view, for a field of another type, or
     * when the field lookup throws NoSuchFieldException or IllegalAccessException.
     */
    fun isScrollOver(scrollView: NestedScrollView?): Boolean {
        try {
            if (scrollView != null) {
                val declaredField = scrollView.javaClass.getDeclaredField("mScroller")
                declaredField.isAccessible = true
                val obj = declaredField[scrollView]
                return when (obj) {
                    is OverScroller -> obj.isFinished
                    else -> false
                }
            }
        } catch (e: NoSuchFieldException) {
            e.printStackTrace()
        } catch (e: IllegalAccessException) {
            e.printStackTrace()
        }

        return false
    }

    /**
     * Latches for judgeBottomView. A flag is set when its section is reported as seen and cleared
     * when the section leaves the screen, so each entry into view logs exactly one exposure.
     * isShow_3 tracks the carousel the same way but sends no event.
     */
    var isShow = false;
    var isShow_1 = false;
    var isShow_2 = false;
    var isShow_3 = true;

    /**
     * For the article grid and each waist ad: if the view is visible and its latch is clear, log a
     * section view ("root", 47, with class_type "3", "1" or "2") plus its ad exposures; if it is
     * not visible, clear the latch. Example: scrolling iv_ad1 onto the screen sets isShow_1 and
     * logs once; scrolling it off and back logs again.
     */
    private fun judgeBottomView() {
        // The 20dp offset is converted once and reused for the three content checks below.
        val dp2px = ScreenUtils.dip2px(activity, 20f)
        if (gv_recommend != null) {
            if (getLocalVisibleRect(mContext, gv_recommend, dp2px)) {
                if (!isShow) {
                    isShow = true
                    val hashMap = HashMap<String, String>()
                    hashMap.put("class_type", "3")
                    BIServiceImpl.getInstance().collectPage("root", 47, hashMap);
                    val map = HashMap<String, String>()
                    // Article exposures read the adapter's current items, so they report whatever
                    // loadArticleRecommend last bound.
                    if (recomArticleAdapter.getCount() > 0) {
                        map.put("place", "文章1广告位")
                        map.put("act_id", recomArticleAdapter.getItem(0)?.id ?: "")
                        BIServiceImpl.getInstance().collectPage("adv_art", 150, map);
                    }
                    if (recomArticleAdapter.getCount() > 1) {
                        // The same map is reused for the second article, so it is cleared before
                        // the new place and act_id are put.
                        map.clear()
                        map.put("place", "文章2广告位")
                        map.put("act_id", recomArticleAdapter.getItem(1)?.id ?: "")
                        BIServiceImpl.getInstance().collectPage("adv_art", 150, map);
                    }
                }
            } else {
                isShow = false;
            }
        }

        if (iv_ad1 != null) {
            if (getLocalVisibleRect(mContext, iv_ad1, dp2px)) {
                if (!isShow_1) {
                    isShow_1 = true
                    val hashMap = HashMap<String, String>()
                    hashMap.put("class_type", "1")
                    BIServiceImpl.getInstance().collectPage("root", 47, hashMap);

                    // Only the first waist ad is reported, because it is the only one displayed.
                    if (banner1.size >= 1) {
                        collectAdverts("腰部1广告位", banner1[0].id
                                ?: "")
                    }
                }
            } else {
                isShow_1 = false;
            }
        }


        if (iv_ad2 != null) {
            if (getLocalVisibleRect(mContext, iv_ad2, dp2px)) {
                if (!isShow_2) {
                    isShow_2 = true
                    val hashMap = HashMap<String, String>()
                    hashMap.put("class_type", "2")
                    BIServiceImpl.getInstance().collectPage("root", 47, hashMap);

                    if (banner2.size >= 1) {
                        collectAdverts("腰部2广告位", banner2[0].id
                                ?: "")
                    }
                }
            } else {
                isShow_2 = false;
            }
        }

        if (banner_normal.isVisible()) {
            // The carousel is checked with a zero offset, unlike the 20dp used for the content
            // sections.
            if (getLocalVisibleRect(mContext, banner_normal, ScreenUtils.dip2px(context, 0f))) {
                if (!isShow_3) {
                    isShow_3 = true
                }
            } else {
                isShow_3 = false;
            }
        }
    }

    /**
     * Shared helper for waist-ad exposures, sent under "adv_waist" with event 148. Taps on the
     * same ads are sent in onClick with event 149.
     */
    private fun collectAdverts(place: String, actId: String) {
        val map = HashMap<String, String>()
        map.put("place", place)
        map.put("act_id", actId)
        BIServiceImpl.getInstance().collectPage("adv_waist", 148, map);
    }

    /**
     * Casts the context to Activity to read the display size, so it must be given an Activity
     * context. Returns View.getLocalVisibleRect, which is true when any part of the view is
     * visible and writes that visible part into rect.
     */
    fun getLocalVisibleRect(context: Context, view: View, offsetY: Int): Boolean {
        val point = Point()
        (context as Activity).windowManager.defaultDisplay.getSize(point)
        val screenWidth = point.x
        val screenHeight = point.y
        val rect = Rect(0, 0, screenWidth, screenHeight)

        val location = IntArray(2)
        location[1] += ScreenUtils.dip2px(context, offsetY.toFloat())
        view.getLocationInWindow(location)

        // Stores the view's window y position in its tag, replacing any tag the view already had.
        view.tag = location[1]
        return view.getLocalVisibleRect(rect)
    }

    /**
     * Keeps up to ten pages on each side alive, so swiping does not rebuild slides.
     */
    private fun initBanner() {
        banner_normal.viewPager.offscreenPageLimit = 10;
        banner_normal.setBannerPageClickListener { _, i ->
            val gsHomeADV = adList[i]
            val linkUrl = gsHomeADV.linkUrl
            GSLog.d(TAG, "initBanner()--->$linkUrl")

            val map = HashMap<String, String>()
            map.put("place", "bannner" + (i + 1))
            map.put("act_id", adList[i].id ?: "")
            // This "adv_banner" 142 event is sent for every tap, including taps on slides without
            // a link. The 143 click event below is sent only when a link exists.
            BIServiceImpl.getInstance().collectPage("adv_banner", 142, map);

            if (TextUtils.isEmpty(linkUrl)) {
                return@setBannerPageClickListener
            }
            val map1 = HashMap<String, String>()
            map1.put("place", "bannner" + (i + 1))
            map1.put("act_id", gsHomeADV.id)
            BIServiceImpl.getInstance().collectClick("adv_banner", 143, map1);

            // NativeManager.isJump2Web decides whether the link opens the in-app web page. When it
            // returns false, this listener does not navigate.
            if (NativeManager.isJump2Web(linkUrl, context, "头部banner落地页", "banner${i + 1}")) {
                val withString = ARouter.getInstance()
                        .build("/base/GSWeb")
                        .withString("url", linkUrl)
                if (gsHomeADV.enableCall) {//banner增加拨打电话功能
                    withString.withString(Constants.WEB_CALL_NUMBER, gsHomeADV.calledNumber)
                }
                // Sharable slides pass type "2" and their share config under key "3" to the web
                // page.
                if (gsHomeADV.isSharable) {
                    withString.withString("type", "2");
                    withString.withSerializable("3", gsHomeADV.shareCfg as Serializable);
                }
                withString.navigation()

                // These static fields are set right after navigation() is issued, so they describe
                // the page just opened.
                Constants.EVENT_NAME = "头部banner落地页";
                Constants.TYPE_NAME = "banner${i + 1}";
                Constants.SHARE_TYPE_VALUE = "banner${i + 1}_share";

                Constants.bp_ac_id = gsHomeADV.id
                Constants.bp_ac_place = "bannner${i + 1}"
            }


        }


    }

    /**
     * 其他
     */
    private fun initOtherIcons() {
        // Builds a new adapter on every call instead of notifying the old one, so each call
        // rebinds the whole grid from othersIconList.
        gv_other_icons.adapter = RecommendOtherIconsAdapter(this, context, R.layout.item_home_other_subject, othersIconList)
    }

    /**
     * Sets the guide title and grid visibility, then binds a fresh GuideAdapter over
     * guideIconList.
     */
    private fun initGuideIcons() {
        if (guideIconList.isEmpty()) {
            tv_guide.visibility = View.GONE
            gv_guide_icons.visibility = View.GONE
        } else {
            tv_guide.visibility = View.VISIBLE
            gv_guide_icons.visibility = View.VISIBLE
        }
        gv_guide_icons.adapter = createGuideAdapter()

    }

    private fun createGuideAdapter(): RecommendGuideAdapter {
        return RecommendGuideAdapter(this, context, R.layout.item_home_guide, guideIconList);
    }

    /**
     * The shortCourse flag goes to the adapter, so one row layout serves both the long and the
     * short lists.
     */
    private fun createCourseListAdapter(shortCourse: Boolean, list: List<GSCourseType>): RecommendCourseListAdapter {
        return RecommendCourseListAdapter(shortCourse, this, list, context, R.layout.item_course_type_list_new)
    }

    /**
     * Opens NewCourseListActivity for one class type. Short types carry their own longTermType and
     * wayOfTeaching, while long types always send Type "1". The BI event uses class_type "2" for
     * short types and "1" for long types.
     */
    fun jumpCourseListPage(isShortCourse: Boolean, item: GSCourseType) {
        val intent = Intent(context, NewCourseListActivity::class.java)
        intent.putExtra("showTip", true)
        intent.putExtra("isType", true)
        intent.putExtra("isShowGrade", false)
        intent.putExtra("ClassTypeCode", item.code)
        if (isShortCourse) {
            collectCourseListClick("2", item.name)
            intent.putExtra("Type", item.longTermType)
            intent.putExtra("Way", item.wayOfTeaching)
            intent.putExtra("ClassTypeName", item.name)
        } else {
            collectCourseListClick("1", item.name)
            intent.putExtra("Type", "1")
        }
        intent.putExtra("ClassTypeName", item.name)
        intent.putExtra("XueKe", item.subject)
        intent.putExtra("Semester", item.semester)
        intent.putExtra("ClassYear", item.year)
        startActivity(intent)
    }

    /**
     * Logs the "root" click event 48. jumpCourseDetailPage sends the same event with class_type
     * "3".
     */
    private fun collectCourseListClick(type: String, name: String) {
        val map = HashMap<String, String>()
        map.put("class_type", type)
        map.put("class_type_list", name)
        BIServiceImpl.getInstance().collectClick("root", 48, map);

    }

    /**
     * Builds the article cards. A cover_Src containing "local:" has that text removed and the rest
     * looked up as a drawable in this package; for example, "local:foo" loads the drawable named
     * foo. Any other value is loaded as a URL.
     */
    private fun createArticleListAdapter(list: List<GSHelloRecommend?>): CommonAdapter<GSHelloRecommend> {
        return object : CommonAdapter<GSHelloRecommend>(context, R.layout.item_home_article, list) {
            override fun onUpdate(helper: BaseAdapterHelper, item: GSHelloRecommend, position: Int) {
                helper.setText(R.id.tv_title, item.title);
                helper.setText(R.id.tv_des, item.description);
                val view = helper.getView(R.id.iv_pic) as ImageView
                val cover_src = item.cover_Src
                if (cover_src.contains("local:")) {
                    val cover_src1 = cover_src.replace("local:", "")
                    val id = resources.getIdentifier(cover_src1, "drawable", mContext.packageName)
                    loadImage(id, view, R.drawable.default_soldador_here)
                } else {
                    loadImage(cover_src, view, R.drawable.default_soldador_here)
                }
                // Articles without a template_Url are not clickable. position is zero-based, so
                // the first card reports "文章1广告位".
                helper.setOnClickListener(R.id.ll_con) {
                    if (TextUtils.isEmpty(item.template_Url)) {
                        return@setOnClickListener
                    }
                    Constants.bp_ac_id = item.id
                    Constants.bp_ac_place = "文章${(position + 1)}广告位"

                    val map = HashMap<String, String>()
                    map.put("place", "文章${(position + 1)}广告位")
                    map.put("act_id", item.id)
                    BIServiceImpl.getInstance().collectClick("adv_art", 151, map);

                    // Navigates only when isJump2Web allows the in-app web page. The tracking
                    // fields above are already set even when it does not.
                    if (NativeManager.isJump2Web(item.template_Url, activity, "二屏常驻广告位落地页", "2_ad${(position + 1)}")) {
                        val withString = ARouter.getInstance()
                                .build("/base/GSWeb")
                                .withString("url", item.template_Url)
                        // Only shareable "1" attaches a ShareEntity built from the article's
                        // share_* fields.
                        if (!TextUtils.isEmpty(item.shareable) && item.shareable == "1") {
                            withString.withString("type", "2");
                            val shareEntity = ShareEntity()
                            shareEntity.desc = item.share_desc
                            shareEntity.title = item.share_title
                            shareEntity.icon = item.share_thumb
                            shareEntity.url = item.share_url
                            withString.withSerializable("3", shareEntity as Serializable);
                        }
                        Constants.EVENT_NAME = "二屏常驻广告位落地页";
                        Constants.TYPE_NAME = "2_ad${(position + 1)}";
                        Constants.SHARE_TYPE_VALUE = "2_ad${(position + 1)}_share";
                        withString.navigation();
                    }

                }


            }
        }
    }

    /**
     * Binds one recommended class row: its tag title, address, prices, teacher strip and click
     * target.
     */
    private fun createRecomCourseListAdapter(list: List<GSCourse>): CommonAdapter<GSCourse> {
        return object : CommonAdapter<GSCourse>(context, R.layout.item_course_list_new, list) {
            override fun onUpdate(helper: BaseAdapterHelper, item: GSCourse, position: Int) {

                val view = helper.getView(R.id.name_tv) as TagTextView
                Utils.setClassTag(view, item.semester, item.wayOfTeaching, item.name)
                (helper.getView(R.id.class_time_tv) as TextView).visibility = View.GONE
                if ("3" == item.wayOfTeaching || "4" == item.wayOfTeaching) {//在线课，隐藏上课地址
                    helper.setVisible(R.id.class_address_tv, false)
                } else {
                    helper.setVisible(R.id.class_address_tv, true)
                    helper.setText(R.id.class_address_tv, ClassNatureUtil.changeAddress(item.areaName))
                }
                // Prices arrive as strings and are rounded to whole units for display; for
                // example, "199.5" shows as 200. toFloat throws NumberFormatException on a
                // non-numeric price.
                helper.setText(R.id.real_price_tv, "" + Math.round(item.price.toFloat()))
                val view1 = helper.getView(R.id.fake_price_tv) as TextView
                if (!TextUtils.isEmpty(item.originalPrice)) {
                    // The struck-through original price appears only when it rounds higher than
                    // the real price. Example: 199.6 against 199.5 both round to 200, so it is
                    // hidden.
                    if (Math.round(item.originalPrice.toFloat()) > Math.round(item.price.toFloat())) {
                        helper.setVisible(R.id.fake_or, true)
                        view1.visibility = View.VISIBLE
                        view1.text = "¥" + Math.round(item.originalPrice.toFloat())
                        view1.paint.flags = (Paint.STRIKE_THRU_TEXT_FLAG or Paint.ANTI_ALIAS_FLAG)//中划线
                    } else {
                        view1.visibility = (View.GONE)
                        helper.setVisible(R.id.fake_or, false)
                    }
                } else {
                    view1.visibility = (View.GONE)
                    helper.setVisible(R.id.fake_or, false)
                }

                if (item.teachers != null && item.teachers.size > 0) {
                    val adapter = TeacherAdapterFactory.createAdapter(mContext, item.name, item.teachers)
                    val view1 = helper.getView(R.id.teacher_gv) as RecyclerView
                    view1.adapter = adapter
                    helper.getView(R.id.teacher_gv).visibility = (View.VISIBLE)
                } else {
                    // INVISIBLE rather than GONE keeps the teacher grid's space in the row.
                    helper.getView(R.id.teacher_gv).visibility = (View.INVISIBLE)
                }

                helper.setOnClickListener(R.id.list_main) {
                    jumpCourseDetailPage(item)
                }

            }
        }
    }

    /**
     * navigation(activity, 1) starts the detail page with request code 1, so the result returns to
     * the host activity rather than to this fragment.
     */
    private fun jumpCourseDetailPage(item: GSCourse) {

        val hashMap = HashMap<String, String>()
        hashMap.put("class_type", "3")
        hashMap.put("class_type_list", item.name)
        BIServiceImpl.getInstance().collectClick("root", 48, hashMap);

        ARouter.getInstance().build("/main/chooseCourseDetail").withString(Constants.EXTR_COURSE_ID, item.code).withString(Constants.EXTR_PAGE_TYPE, "0").navigation(activity, 1)
    }

    /**
     * Sends the logged-in student's code, or an empty string when there is no student info.
     * Success goes to dealHomeList and failure to requestHomeListFailed.
     */
    private fun requestHomeList() {
        val params = HashMap<String, String>()
        params.put("studentCode", Variables.getGsStudentInfo()?.code ?: "")
        requestGet<HomeRecommendInfo?>("api/30/App/Index", params, { homeInfo ->
            dealHomeList(homeInfo)
        }, { message ->
            requestHomeListFailed()
        }, false)


    }

    /**
     * A null body falls back to the cache for the carousel, articles and banners. loadSubjectIcons
     * and loadGuideIcons receive isRequestSuccess false here, so they also restore from the cache.
     */
    fun dealHomeList(homeInfo: HomeRecommendInfo?) {
        dismissProgressDialog();
        if (homeInfo != null) {
            // loadAdList runs only when broadcastList has entries; otherwise the carousel is
            // hidden and adList keeps its previous contents.
            if (homeInfo.broadcastList == null || homeInfo.broadcastList.isEmpty()) {
                banner_normal.setVisibility(View.GONE);
            } else {
                banner_normal.setVisibility(View.VISIBLE);
                loadAdList(homeInfo.broadcastList ?: ArrayList(), true);
            }
            loadSubjectIcons(homeInfo.kongDistrict, true);
            loadGuideIcons(homeInfo.registrationGuidance ?: ArrayList(), true);

            loadArticleRecommend(homeInfo.articles ?: ArrayList(), true);

            GSLog.d(TAG, "dealHomeHttpData()-banner1-->${homeInfo.banner1}");
            // banner1 and banner2 feed the two waist images, and myPageBanner feeds the static
            // mine_banner list.
            load2Banner(homeInfo.banner1 ?: ArrayList(), homeInfo.banner2 ?: ArrayList(), homeInfo.myPageBanner ?: ArrayList(), true);
        } else {
            loadAdList(null, false);
            loadSubjectIcons(null, false);
            loadGuideIcons(null, false);
            loadArticleRecommend(null, false)
            load2Banner(ArrayList(), ArrayList(), ArrayList(), false)
        }
    }

    /**
     * Tells every section the request failed, so each one falls back to its stored copy or bundled
     * default.
     */
    private fun requestHomeListFailed() {
        dismissProgressDialog();
        loadAdList(null, false);
        loadSubjectIcons(null, false);
        loadGuideIcons(null, false);

        loadArticleRecommend(null, false)

        load2Banner(ArrayList(), ArrayList(), ArrayList(), false)
    }

    //腰部banner
    private fun load2Banner(arrayList1: List<GSHomeADV>, arrayList2: List<GSHomeADV>, arrayList3: List<GSHomeADV>, isRequestSuccess: Boolean) {
        // Each of the three lists follows one rule. A first entry with a picture, or a successful
        // request, replaces the stored list and rewrites its key; otherwise the stored JSON may be
        // restored. So a successful response with an empty list clears the stored list and hides
        // the image.
        dismissProgressDialog();

        // && binds tighter than ||, so this reads (first entry has a picUrl) || isRequestSuccess.
        if (arrayList1.size >= 1 && !TextUtils.isEmpty(arrayList1[0].picUrl) || isRequestSuccess) {
            banner1.clear()
            banner1.addAll(arrayList1);
            getUserInfo().edit().putString(RECOMBANNER1, JSON.toJSONString(arrayList1)).commit();
            if (banner1.size >= 1 && !TextUtils.isEmpty(banner1[0].picUrl)) {
                iv_ad1.setVisibility(View.VISIBLE);
                loadBanner(banner1[0].picUrl, iv_ad1);
            } else {
                iv_ad1.setVisibility(View.GONE);
            }

        } else {
            val string1 = getUserInfo().getString(RECOMBANNER1, "");
            // The stored list is restored only when stored text exists and its first entry has a
            // picture; otherwise the image is hidden.
            if (!TextUtils.isEmpty(string1) && JSON.parseArray(string1, GSHomeADV::class.java)?.let { it.size >= 1 && !TextUtils.isEmpty(it[0].picUrl) } == true) {
                banner1.clear()
                banner1.addAll(JSON.parseArray(string1, GSHomeADV::class.java));
                iv_ad1.setVisibility(View.VISIBLE);
                loadBanner(banner1[0].picUrl, iv_ad1);
            } else {
                iv_ad1.setVisibility(View.GONE);
            }
        }
        if (arrayList2.size >= 1 && !TextUtils.isEmpty(arrayList2[0].picUrl) || isRequestSuccess) {
            banner2.clear()
            banner2.addAll(arrayList2);
            getUserInfo().edit().putString(RECOMBANNER2, JSON.toJSONString(arrayList2)).commit();
            if (banner2.size >= 1 && !TextUtils.isEmpty(banner2[0].picUrl)) {
                iv_ad2.setVisibility(View.VISIBLE);
                loadBanner(banner2[0].picUrl, iv_ad2);
            } else {
                iv_ad2.setVisibility(View.GONE);
            }

        } else {
            val string1 = getUserInfo().getString(RECOMBANNER2, "");
            if (!TextUtils.isEmpty(string1) && JSON.parseArray(string1, GSHomeADV::class.java)?.let { it.size >= 1 && !TextUtils.isEmpty(it[0].picUrl) } == true) {
                banner2.clear()
                banner2.addAll(JSON.parseArray(string1, GSHomeADV::class.java));
                iv_ad2.setVisibility(View.VISIBLE);
                loadBanner(banner2[0].picUrl, iv_ad2);
            } else {
                iv_ad2.setVisibility(View.GONE);
            }
        }
        if (arrayList3.size >= 1 && !TextUtils.isEmpty(arrayList3[0].picUrl) || isRequestSuccess) {
            // The static Constants.mine_banner, which initData resets, is assigned on every path:
            // to the new list, the stored list, or an empty list.
            Constants.mine_banner = arrayList3;
            getUserInfo().edit().putString(RECOMBANNER3, JSON.toJSONString(arrayList3)).commit();
        } else {
            val string1 = getUserInfo().getString(RECOMBANNER3, "");
            if (!TextUtils.isEmpty(string1)) {
                Constants.mine_banner = JSON.parseArray(string1, GSHomeADV::class.java);
            } else {
                Constants.mine_banner = ArrayList();
            }
        }

        headFocus()
    }

    /**
     * Uses banner_loading as both the placeholder and the error image.
     */
    private fun loadBanner(url: String?, imageView: ImageView?) {
        loadImage(url, imageView, R.drawable.banner_loading)
    }

    /**
     * Skips loading when the fragment has no activity or there is no view. Exceptions thrown by
     * Glide, such as loading into a destroyed activity, are caught and only logged.
     */
    fun loadImage(url: String?, imageView: ImageView?, defaultImgId: Int) {
        val activity = getActivity()
        if (activity != null && imageView != null) {
            try {
                Glide.with(activity).load(url).apply(createOption(defaultImgId)).into(imageView)
            } catch (e: Exception) {
                GSLog.d(TAG, "--->E")
            }

        }
    }

    /**
     * Same as the String overload but loads a drawable resource id; it is used for "local:"
     * article covers.
     */
    private fun loadImage(url: Int, imageView: ImageView?, defaultImgId: Int) {
        val activity = getActivity()
        if (activity != null && imageView != null) {
            try {
                Glide.with(activity).load(url).apply(createOption(defaultImgId)).into(imageView)
            } catch (e: Exception) {
                GSLog.e(TAG, "--->E")
            }

        }
    }

    private fun createOption(defaultImgId: Int): RequestOptions {
        return RequestOptions().placeholder(defaultImgId)//加载成功之前占位图
                .error(defaultImgId)//加载错误之后的错误图
    }

    /**
     * 推荐列表
     */
    private fun requestClassRecommend() {
        // A null success body skips loadClassRecommendList, so the list and the refresh indicator
        // keep their current state.
        val params = HashMap<String, String>()
        params.put("grade", currentGrade.value ?: "1")
        params.put("studentCode", Variables.getGsStudentInfo()?.code ?: "")
        requestGet<List<GSCourse>?>("api/30/Class/Recommends", params, {parList-> parList?.let{loadClassRecommendList(it, true)} }, { msg -> loadClassRecommendList(null, false) })


    }

    /**
     * Only a failed request with no data reads the "recomClass" key. Any other outcome, including
     * a successful empty list, overwrites it. An empty result hides both the title and the list.
     * This is the only section that finishes the pull-to-refresh animation.
     */
    private fun loadClassRecommendList(listData: List<GSCourse>?, isRequestSuccess: Boolean) {
        dismissProgressDialog()
        var listData = listData
        if ((listData == null || listData.isEmpty()) && !isRequestSuccess) {
            listData = ArrayList()
            val string1 = getUserInfo().getString("recomClass", "")
            if (!TextUtils.isEmpty(string1)) {
                listData.addAll(JSON.parseArray(string1, GSCourse::class.java))
            }
        } else {
            getUserInfo().edit().putString("recomClass", JSON.toJSONString(listData)).commit()
        }

        val flag = listData == null || listData.size < 1

        if (flag) {
            tv_recom.visibility = View.GONE
            lv_recom.visibility = View.GONE
        } else {
            tv_recom.visibility = View.VISIBLE
            lv_recom.visibility = View.VISIBLE
            recomClassAdapter.clear()
            recomClassAdapter.addAll(listData)
            recomClassAdapter.notifyDataSetChanged()
        }
        dismissProgressDialog()
        cpull_refresh.finishRefresh(true)
    }

    /**
     * Follows the same storage rule under "recomArticle". At most the first two articles are
     * shown; five articles become items 0 and 1.
     */
    private fun loadArticleRecommend(articles: List<GSHelloRecommend?>?, isRequestSuccess: Boolean) {
        dismissProgressDialog();
        var list = articles;
        if ((articles == null || articles.size < 1) && !isRequestSuccess) {
            list = ArrayList()
            val string1 = getUserInfo().getString("recomArticle", "");
            if (!TextUtils.isEmpty(string1)) {
                list.addAll(JSON.parseArray(string1, GSHelloRecommend::class.java));
            }
        } else {
            getUserInfo().edit().putString("recomArticle", JSON.toJSONString(articles)).commit();
        }

        if ((list?.size ?: 0) > 2) {
            list = list?.subList(0, 2);
        }
        recomArticleAdapter.clear()
        recomArticleAdapter.addAll(list)
        headFocus()
    }

    /**
     * 短期班
     */
    private fun requestLvShort() {
        // Asks for page 1 with three short-term class types (termType "0") for the current grade,
        // with the home-page flag set.
        val params = HashMap<String, String?>()
        params.put("grade", currentGrade.value ?: "1")
        params.put("termType", "0")
        params.put("pageIndex", "1")
        params.put("pageSize", "3")
        params.put("studentCode", Variables.getGsStudentInfo()?.code)
        params.put("fromHomePageShortClass", "true")
        requestGet<GSCourseTypeListPar?>("api/30/Class/ClassTypes", params, { httpData ->
            dealShortHttpData(httpData);
        }, { message ->
            dismissProgressDialog();
            loadLvShort(null, false);
        }, false)
    }

    /**
     * The "more" link appears only when the server reports more than three types, the page size
     * requested. Example: totalItemCount 5 shows it and 3 hides it. ?.let skips the update when
     * the synthetic view is null.
     */
    fun dealShortHttpData(httpData: GSCourseTypeListPar?) {
        dismissProgressDialog();
        if (httpData != null) {
            tv_short_more?.let { it.visibility = if (httpData.totalItemCount > 3) View.VISIBLE else View.GONE; }
            loadLvShort(httpData.items, true);
        } else {
            loadLvShort(null, false);
        }
    }

    /**
     * Stores or restores under "lvShort" by the same rule as the other sections. An empty result
     * hides both the title and the list.
     */
    private fun loadLvShort(items: List<GSCourseType>?, isRequestSuccess: Boolean) {
        var list = items;
        if ((items == null || items.isEmpty()) && !isRequestSuccess) {
            list = ArrayList()
            val string1 = getUserInfo().getString("lvShort", "");
            if (!TextUtils.isEmpty(string1)) {
                list.addAll(JSON.parseArray(string1, GSCourseType::class.java));
            }
        } else {
            getUserInfo().edit().putString("lvShort", JSON.toJSONString(items)).commit();
        }

        if (list == null || list.isEmpty()) {
            lv_short.visibility = View.GONE;
            tv_short.visibility = View.GONE;

        } else {
            lv_short.visibility = View.VISIBLE;
            tv_short.visibility = View.VISIBLE;
            lvShortAdapter.clear()
            lvShortAdapter.addAll(list);
        }
        headFocus()
    }

    /**
     * 长期班
     */
    private fun requestLvLong() {
        // Requests long-term aggregations for the current grade, page 1 with three per page,
        // without a student code.
        val params = HashMap<String, String>()
        params.put("grade", currentGrade.value ?: "1")
        params.put("pageIndex", "1")
        params.put("pageSize", "3")
        requestGet<GSCourseTypeListPar?>("api/30/Class/ZhuxianAggregations", params, { httpData -> dealLongTermClass(httpData) }, { message ->
            dismissProgressDialog();
            loadLvLong(null, false);
        })

    }

    /**
     * Mirrors dealShortHttpData for the long-term list and its "more" link.
     */
    fun dealLongTermClass(httpData: GSCourseTypeListPar?) {
        GSLog.d(TAG, "dealLongTermClass()--->$httpData")
        dismissProgressDialog();
        if (httpData != null) {
            tv_long_more?.let { it.visibility = if (httpData.totalItemCount > 3) View.VISIBLE else View.GONE; }
            loadLvLong(httpData.items, true);
        } else {
            loadLvLong(null, false);
        }
    }

    /**
     * Stores or restores under "lvLong". An empty result hides both the title and the list.
     */
    private fun loadLvLong(items: List<GSCourseType>?, isRequestSuccess: Boolean) {
        GSLog.d(TAG, "dealLongTermClass()--->${items?.size}")

        var list = items;
        if ((items == null || items.isEmpty()) && !isRequestSuccess) {
            list = ArrayList()
            val `val` = getUserInfo().getString("lvLong", "");
            if (!TextUtils.isEmpty(`val`)) {
                list.addAll(JSON.parseArray(`val`, GSCourseType::class.java));
            }
        } else {
            getUserInfo().edit().putString("lvLong", JSON.toJSONString(items)).commit();
        }
        if (list == null || list.isEmpty()) {
            lv_long.visibility = View.GONE;
            tv_long.visibility = View.GONE;

        } else {
            lv_long.visibility = View.VISIBLE;
            tv_long.visibility = View.VISIBLE;
            lvLongAdapter.clear();
            lvLongAdapter.addAll(list);
        }

        headFocus()
    }

    /**
     * 科目
     */
    private fun loadSubjectIcons(subjectIcons: GSHomeSubjects?, isRequestSuccess: Boolean) {
        // When the request failed and no icons arrived, restores "homeSubjectIcons", defaulting to
        // the JSON bundled in R.string.homeSubjectIcons. Stored text that fails to parse also
        // falls back to that resource. Any other outcome stores the given value.
        var homeSubjectIcons: GSHomeSubjects? = subjectIcons;
        if ((homeSubjectIcons?.icons == null || homeSubjectIcons.icons!!.size < 0) && !isRequestSuccess) {
            val string1 = getUserInfo().getString("homeSubjectIcons", mContext.getString(R.string.homeSubjectIcons))
            homeSubjectIcons = try {
                JSON.parseObject(string1, GSHomeSubjects::class.java)
            } catch (e: Exception) {
                JSON.parseObject(mContext.getString(R.string.homeSubjectIcons), GSHomeSubjects::class.java)
            }
        } else {
            getUserInfo().edit().putString("homeSubjectIcons", JSON.toJSONString(homeSubjectIcons)).commit()
        }

        subjectIconList = homeSubjectIcons ?: GSHomeSubjects()
        othersIconList.clear()
        // More than four icons collapse to the first four plus a "更多" item carrying expandingIcon;
        // for example, seven icons show as five cells. Four or fewer are shown as they are.
        if (subjectIconList.icons != null && subjectIconList.icons!!.size > 4) {
            othersIconList.addAll(subjectIconList.icons!!.subList(0, 4))
            val gsHomeSubjects = GSHomeSubjects()
            gsHomeSubjects.icon = subjectIconList.expandingIcon
            gsHomeSubjects.name = "更多"
            othersIconList.add(gsHomeSubjects)
            initOtherIcons();
            headFocus()
        } else {
            othersIconList.addAll(subjectIconList.icons ?: ArrayList())
            initOtherIcons();
            headFocus()
        }
    }

    /**
     * Uses the same restore-or-store rule as loadSubjectIcons, with key "homeGuideIcons" and the
     * bundled R.string.homeGuideIcons as the fallback.
     */
    private fun loadGuideIcons(subjectIcons: List<GSHomeSubjects>?, isRequestSuccess: Boolean) {
        var list = subjectIcons;
        if ((subjectIcons == null || subjectIcons.size < 0) && !isRequestSuccess) {
            val string1 = getUserInfo().getString("homeGuideIcons", mContext.getString(R.string.homeGuideIcons))
            list = ArrayList()
            try {
                list.addAll(JSON.parseArray(string1, GSHomeSubjects::class.java))
            } catch (e: Exception) {
                list.addAll(JSON.parseArray(mContext.getString(R.string.homeGuideIcons), GSHomeSubjects::class.java))
            }

        } else {
            getUserInfo().edit().putString("homeGuideIcons", JSON.toJSONString(list)).commit()
        }

        guideIconList.clear()
        guideIconList.addAll(list ?: ArrayList())
        initGuideIcons()
        headFocus()
    }

    /**
     * adList
     */
    private fun loadAdList(parList: List<GSHomeADV?>?, isRequestSuccess: Boolean) {
        // The cast to ArrayList allows appending, so callers must pass an ArrayList or null. On
        // failure with null, the "homeBanner" list is used, or one slide with an empty picUrl when
        // nothing is stored. On failure with an empty list, one blank slide is added. On success
        // the list is stored as given.
        var list = parList as ArrayList<GSHomeADV?>?;
        adList.clear();
        if ((list == null || list.size < 1) && !isRequestSuccess) {
            if (list == null) {
                val string1 = getUserInfo().getString("homeBanner", "");
                list = ArrayList<GSHomeADV?>();
                if (!TextUtils.isEmpty(string1)) {
                    list.addAll(JSON.parseArray(string1, GSHomeADV::class.java));
                } else {
                    val adv = GSHomeADV()
                    adv.picUrl = ""
                    list.add(adv);
                }
            } else {
                val adv = GSHomeADV()
                adv.picUrl = ""
                list.add(adv);
            }
        } else {
            getUserInfo().edit().putString("homeBanner", JSON.toJSONString(list)).commit();
        }
        // Guarantees the carousel at least one page. A slide with an empty picUrl renders the
        // bundled app_banner image in BannerViewHolder.
        if (list == null || list.size < 1) {
            list = ArrayList<GSHomeADV?>();
            list.add(GSHomeADV());
        }
        adList.addAll(list.toList() as List<GSHomeADV>)

        if (banner_normal.isVisible()) {
            // Indicator and looping are enabled only with two or more slides; a single slide shows
            // neither.
            banner_normal.setIndicatorVisible(adList.size > 1);

            banner_normal.setCanLoop(adList.size > 1);//是否可以循环播放
            // setPages receives a copy of adList, and the holder lambda creates one
            // BannerViewHolder per page.
            banner_normal.setPages(adList.toList())
            {
                BannerViewHolder();
            }
            banner_normal.start();
            headFocus()
        }
    }

    /**
     * Called after each section is rebound. It makes the carousel focusable and requests focus for
     * it.
     */
    private fun headFocus() {
        banner_normal.setFocusable(true);
        banner_normal.setFocusableInTouchMode(true);
        banner_normal.requestFocus();
    }

    /**
     * Routes clicks from the four views registered in initListener. A waist ad tap does nothing
     * when its list is empty or the first ad has no link. Otherwise it sets the tracking fields,
     * logs "adv_waist" 149 and navigates the same way as a carousel slide.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_ad1 -> {
                if (banner1.size < 1) {
                    return
                }
                val adv = banner1.get(0)
                val linkUrl = adv.linkUrl
                if (!TextUtils.isEmpty(linkUrl)) {
                    Constants.bp_ac_id = adv.id
                    Constants.bp_ac_place = "腰部1广告位"

                    val map = HashMap<String, String>()
                    map.put("place", "腰部1广告位")
                    map.put("act_id", adv.id)
                    BIServiceImpl.getInstance().collectClick("adv_waist", 149, map);

                    if (NativeManager.isJump2Web(linkUrl, context, "腰部banner落地页", "m_banner1")) {
                        val withString = ARouter.getInstance()
                                .build("/base/GSWeb")
                                .withString("url", linkUrl)
                        if (adv.enableCall) {//banner增加拨打电话功能
                            withString.withString(Constants.WEB_CALL_NUMBER, adv.calledNumber)
                        }
                        if (adv.isSharable) {
                            withString.withString("type", "2");
                            withString.withSerializable("3", adv.shareCfg as Serializable);
                        }
                        Constants.EVENT_NAME = "腰部banner落地页";
                        Constants.TYPE_NAME = "m_banner1";
                        Constants.SHARE_TYPE_VALUE = "m_banner1_share";
                        withString.navigation();
                    }
                }
            }
            R.id.tv_long_more -> {
                // Type "1" opens the long-term class type list.
                jumpClassTypeList("1")

            }
            R.id.iv_ad2 -> {
                if (banner2.size < 1) {
                    return
                }
                val adv = banner2.get(0)
                val linkUrl = adv.linkUrl
                if (!TextUtils.isEmpty(linkUrl)) {
                    Utils.sendBP("腰部banner2点击", null)
                    Constants.bp_ac_id = adv.id
                    Constants.bp_ac_place = "腰部2广告位"

                    val map = HashMap<String, String>()
                    map.put("place", "腰部2广告位")
                    map.put("act_id", adv.id)
                    BIServiceImpl.getInstance().collectClick("adv_waist", 149, map);

                    if (NativeManager.isJump2Web(linkUrl, context, "腰部banner落地页", "m_banner2")) {
                        val withString = ARouter.getInstance()
                                .build("/base/GSWeb")
                                .withString("url", linkUrl)
                        if (adv.enableCall) {//banner增加拨打电话功能
                            withString.withString(Constants.WEB_CALL_NUMBER, adv.calledNumber)
                        }
                        if (adv.isSharable) {
                            withString.withString("type", "2");
                            withString.withSerializable("3", adv.shareCfg as Serializable);
                        }
                        Constants.EVENT_NAME = "腰部banner落地页";
                        Constants.TYPE_NAME = "m_banner2";
                        Constants.SHARE_TYPE_VALUE = "m_banner2_share";
                        withString.navigation();
                    }
                }
            }
            R.id.tv_short_more -> {
                // Type "0" opens the short-term list, the same termType that requestLvShort sends.
                jumpClassTypeList("0");
            }
            else -> {
            }
        }
    }

    /**
     * Opens the class type list with the given Type and with isType and showTip set.
     */
    private fun jumpClassTypeList(type: String) {
        ARouter.getInstance().build("/main/classTypeList").withString("Type", type).withBoolean("isType", true).withBoolean("showTip", true).navigation()

    }

    /**
     * Each holder keeps the ImageView it inflated. onBind reads picUrl from adList by position
     * rather than from data, so adList must match the pages passed to setPages.
     */
    inner class BannerViewHolder : MZViewHolder<GSHomeADV> {
        private var mImageView: ImageView? = null

        override fun createView(context: Context): View {
            val inflate = LayoutInflater.from(context).inflate(R.layout.item_banner, null)
            mImageView = inflate.findViewById(R.id.iv_home_item) as ImageView
            return inflate
        }

        override fun onBind(context: Context, position: Int, data: GSHomeADV) {
            if (TextUtils.isEmpty(adList.get(position).picUrl)) {
                mImageView?.setImageResource(R.drawable.app_banner);
            } else {
                mImageView?.let { Glide.with(context).load(adList[position].picUrl).into(it) }
            }
        }
    }

    /**
     * Handles taps in the subject icon grid. The "更多" item toggles the grid: collapsed has five
     * cells, expanded has all icons with the shrink toggle inserted at index 4. Example: seven
     * icons show five cells; a tap gives eight with the toggle fifth; another tap returns to five.
     */
    fun gotoIconNext(item: GSHomeSubjects) {
        GSLog.d(TAG, "gotoIconNext()--->${item.url}")
        //点击"更多"事件
        if (item.name == "更多") {
            if (othersIconList.size > 5) {
                othersIconList.clear()
                othersIconList.addAll(subjectIconList.icons!!.subList(0, 4))
                val expandItem = GSHomeSubjects()
                expandItem.icon = subjectIconList.expandingIcon//展开-图标
                expandItem.name = "更多"
                othersIconList.add(expandItem)

            } else if (othersIconList.size <= 5) {
                othersIconList.clear()
                othersIconList.addAll(subjectIconList.icons!!)
                val shrinkItem = GSHomeSubjects()
                shrinkItem.icon = subjectIconList.shrinkingIcon
                shrinkItem.name = "更多"
                othersIconList.add(4, shrinkItem)
            }
            initOtherIcons()
        } else {
            val url = item.url
            // Native links and the invite page that touch account or class data require a login
            // and a completed profile first. When isLogin or isComplete returns false, the tap
            // stops here.
            if (url.startsWith("gsNative") || url.contains("inviterNew.html")) {

                if (url.contains("inviterNew.html") ||
                        url.contains("classRefund") ||
                        url.contains("classChange") ||
                        url.contains("classAdjust") ||
                        url.contains("personInfo") || //基本信息
                        url.contains("addressAdmn") //地址管理
                        || url.contains("allZhenDuan")
                ) {
                    if (!isLogin("3")) {
                        return
                    }
                    if (!isComplete()) {
                        return
                    }
                }
            }

            // When isJump2Web allows in-app handling, subjectId "1" to "4" open the course list
            // with preset filters and return. Other items go to the web page at item.url.
            if (NativeManager.isJump2Web(item.url, context, "", "")) {

                when (item.subjectId) {
                    "1" -> {
                        ARouter.getInstance().build("/main/chooseCourseList").withString("Way", "0").withBoolean("showTip", true).navigation()
                        collectCourseTypeClick("面授课")
                        return
                    }
                    "2" -> {
                        ARouter.getInstance().build("/main/chooseCourseList").withString("Way", "3").navigation()
                        collectCourseTypeClick("在线课")
                        return
                    }
                    "3" -> {
                        ARouter.getInstance().build("/main/chooseCourseList").withString("XueKe", "21").navigation()
                        return
                    }
                    "4" -> {
                        val withString = ARouter.getInstance().build("/main/chooseCourseList").withString("xueBu", "9").withBoolean("showTip", true)
                        // A user grade value above zero adds Grade "0" to the filter. parseInt
                        // throws if that value is not numeric.
                        if (Integer.parseInt(Utils.getUserGrade(getUserInfo()).value) > 0) {
                            withString.withString("Grade", "0");
                        }
                        withString.navigation()
                        collectCourseTypeClick("高思宝贝")
                        return
                    }
                    else -> {
                    }
                }

                // Substring matches on the name choose the BI label. Only one label is sent, and
                // "1对1" is checked first.
                if ((item.name ?: "").contains("1对1")) {
                    collectCourseTypeClick("1对1")
                }else if((item.name ?: "").contains("国际")){
                    collectCourseTypeClick("国际课程")
                }

                if (TextUtils.isEmpty(item.url)) {
                    return
                }
                val withString = ARouter.getInstance().build("/base/GSWeb").withString("url", item.url)
                // An item with a share config opens the web page with type "2" and that config
                // under key "3".
                if (item.share != null) {
                    withString.withString("type", "2");
                    withString.withSerializable("3", item.share as Serializable);
                }
                withString.navigation()
            }
        }
    }

    /**
     * Logs the "root" click event 46 with the icon label under stu_icon.
     */
    private fun collectCourseTypeClick(courseTypeName: String) {
        val map = HashMap<String, String>()
        map.put("stu_icon", courseTypeName)
        BIServiceImpl.getInstance().collectClick("root", 46, map);
    }

    /**
     * The grade is read as soon as arguments are set, before any request uses currentGrade. The
     * cast is to a non-null type, so a missing or null "grade" argument throws.
     */
    override fun setArguments(args: Bundle?) {
        super.setArguments(args)

        currentGrade = args?.getSerializable("grade") as GSGrade
    }
}
