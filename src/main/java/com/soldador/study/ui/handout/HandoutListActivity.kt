/*
 * Shows the handouts for one class lesson. The intent extras type, classCode and lessonNo pick the
 * title and form the query for a GET request to api/Class/Handouts. A successful response is
 * parsed in the callback, then posted through handler so the adapter is refilled and the empty
 * view is updated. A failure posts only the empty-view update, and its retry click runs the
 * request again. Tapping a row opens PDFActivity for type 1 items and the web route for all
 * others.
 */
package com.soldador.study.ui.handout

import com.alibaba.android.arouter.facade.annotation.Route
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.arouter.launcher.ARouter
import com.classic.adapter.BaseAdapterHelper
import com.classic.adapter.CommonRecyclerAdapter
import com.soldador.base.entity.GSHandout
import com.soldador.base.entity.GSResultDataList
import com.soldador.base.global.Constants
import com.soldador.base.global.appendServerUrl
import com.soldador.base.mvc.BaseActivity
import com.soldador.base.net.GSOkHttpUtil
import com.soldador.base.utils.BaseUtils
import com.soldador.base.utils.EmptyViewUtils
import com.soldador.base.utils.GSRemoteDataUtil
import com.soldador.base.utils.ScreenUtils
import com.soldador.study.R

import okhttp3.Call
import okhttp3.Response

private fun BaseActivity.getContext() = context // the calls below use getContext(); BaseActivity has the property context

@Route(path = "/study/handoutList")
class HandoutListActivity : BaseActivity() {

    /**
     * Starts empty and is handed to the adapter when the adapter is built; each successful load
     * later replaces the reference.
     */
    var list: List<GSHandout> = ArrayList()
    var classCode: String? = null
    var lessonNo: String = ""
    var type: String? = null

    var adapter: CommonRecyclerAdapter<GSHandout>? = null
    private var con_no_data:View?=null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_handout_list)
        // initView must run first because requestListData's callbacks use adapter and con_no_data.
        initView()
        initData()
    }

    override fun initView() {
        super.initView()
        ScreenUtils.setBarPadding(getContext(), findViewById<ConstraintLayout>(R.id.main_layout))
        findViewById<ImageView>(R.id.iv_title_left).setOnClickListener {
            finish()
        }
        findViewById<RecyclerView>(R.id.recy_view).layoutManager=
            LinearLayoutManager(getContext())
        // The adapter has to exist before it is set on the RecyclerView on the next line.
        initAdapter()
        findViewById<RecyclerView>(R.id.recy_view).adapter=adapter
        con_no_data = findViewById(R.id.con_no_data)
    }


    private fun initAdapter() {
        adapter=object :
            CommonRecyclerAdapter<GSHandout>(getContext(),
                R.layout.item_handout, list) {
            override fun onUpdate(helper: BaseAdapterHelper?, item: GSHandout?, position: Int) {

                val iv_tag=helper?.getView<ImageView>(R.id.iv_tag)
                // Only type 1 gets the PDF icon; every other type, and a null item, gets the video
                // icon.
                if (item!=null && item.type==1){
                    iv_tag?.setImageResource(R.drawable.handout_pdf)
                }else{
                    iv_tag?.setImageResource(R.drawable.handout_mp4)
                }
                helper?.setText(R.id.stv_title,item?.title?:"")
                helper?.setText(R.id.tv_time,"发布时间："+item?.publishedOn)
                helper?.setOnClickListener(R.id.con_ll, View.OnClickListener {
                    BaseUtils.sendBP("查看讲义资料",null)
                    // The same type check as the icon picks the target. PDF items pass url, title
                    // and isDownloadable as canShare. Other items go to /base/GSWeb with type "4"
                    // and an empty url when url is null.
                    if (item!=null && item.type==1){
                        val intent=Intent(this@HandoutListActivity.getContext(),PDFActivity::class.java)
                        intent.putExtra("data",item?.url)
                        intent.putExtra("title",item?.title)
                        intent.putExtra("canShare",item.isDownloadable)
                        startActivity(intent)
                    }else{
                        ARouter.getInstance().build("/base/GSWeb")
                            .withString("type","4")
                            .withString("url",item?.url?:"")
                            .navigation()
                    }
                })
            }
        }
    }

    private fun initData() {
        // A missing type becomes "", which gets the third title. "1" and "2" choose the other two
        // titles. The same value is sent as the type query parameter.
        type=getIntent().getStringExtra("type")?:""
        when(type){
            "1"-> findViewById<TextView>(R.id.tv_title_text).setText("课程讲义")
            "2"-> findViewById<TextView>(R.id.tv_title_text).setText("陪护资料")
            else-> findViewById<TextView>(R.id.tv_title_text).setText("课堂补充")
        }
        classCode=getIntent().getStringExtra("classCode")
        // lessonNo defaults to "", while classCode can stay null and is put into params as null.
        lessonNo=getIntent().getStringExtra("lessonNo")?:""

        requestListData()

    }

    private fun requestListData() {
        var params = HashMap<String, String>()
        params["classCode"] = classCode ?: ""
        params["lessonNo"] = lessonNo
        params["type"] = type ?: ""
        params["channel"] = Constants.getChannel()
        GSOkHttpUtil.requestGET(
            appendServerUrl("api/Class/Handouts"),
            params,
            object : GSOkHttpUtil.GSCallback {
                override fun onResponse(call: Call, response: Response) {

                    // The body is read and parsed here; only the list and view changes are posted
                    // through handler.
                    val httpData = response!!.body!!.string()
                    dealHandoutListData(httpData)
                }

                override fun onFailed() {
                    handler.post {
                        // The adapter's current item count is passed, so items from an earlier
                        // load count toward what dealNoDataNet gets after a failed refresh.
                        EmptyViewUtils.dealNoDataNet(getContext(),con_no_data,adapter?.getItemCount()?:0,"","暂无资料~",View.OnClickListener {
                            requestListData()
                        })
                    }
                }
            })
    }

    private fun dealHandoutListData(httpData: String) {
        try {
            val remoteData: GSResultDataList<GSHandout>? =
                GSRemoteDataUtil.parseList(
                    httpData,
                    GSHandout::class.java
                )
            // If parsing fails or the server answers an error, parseList gives null and only the
            // empty view (with its retry) is updated; the list keeps its rows.
            if (remoteData != null) {

                handler.post(Runnable {

                    list = remoteData.listData ?: ArrayList()
                    // The adapter is cleared and refilled from the new list rather than given a
                    // new list object.
                    adapter?.clear()
                    adapter?.addAll(this.list)

                    // This uses the refreshed count, so a successful but empty result gets the
                    // same no-data handling and retry as a failed request.
                    EmptyViewUtils.dealNoDataNet(getContext(),con_no_data,adapter?.getItemCount()?:0,"","暂无资料~",View.OnClickListener {
                        requestListData()
                    })
                })
            } else {
                handler.post {
                    EmptyViewUtils.dealNoDataNet(getContext(),con_no_data,adapter?.getItemCount()?:0,"","暂无资料~",View.OnClickListener {
                        requestListData()
                    })
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


}
