/*
 * Lists study materials passed as a JSON string in the fragment arguments and opens each one
 * according to its file type. setArguments parses the JSON into resourceList, which the lazily
 * created adapter holds by reference, so refilling the list and notifying the adapter keeps the
 * two in step. Once the activity is created, the RecyclerView gets a vertical layout, the adapter,
 * extra space under the last row and a click listener. A click is debounced and checked for
 * network, then previewFile routes it by fileType to the PDF screen, a web page or the player.
 */
package com.soldador.study.ui.handout

import android.graphics.Rect
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.fastjson.JSON
import com.soldador.base.entity.MaterialEntity
import com.soldador.base.utils.ClickUtils
import com.soldador.base.utils.NetworkTools
import com.soldador.base.utils.ScreenUtils
import com.soldador.base.utils.ToastUtil
import com.soldador.study.R
import com.soldador.study.adapter.ResourceAdapter
import com.soldador.study.ui.player.GSPlayerActivity

class ResourceFragment : Fragment(){
    /**
     * 陪护资料列表
     */
    private val resourceList: ArrayList<MaterialEntity> by lazy { ArrayList<MaterialEntity>() }

    /**
     * 陪护资料Adapter
     */
    private val resourceAdapter: ResourceAdapter by lazy { ResourceAdapter(resourceList) }

    /**
     * 实例化资源
     */
    override fun setArguments(args: Bundle?) {
        super.setArguments(args)
        // Clearing first makes repeated calls replace the list instead of appending to it;
        // malformed JSON is swallowed, and a null parse result is skipped, leaving the list empty.
        resourceList.clear()
        val resData = args?.getString("resData") ?: ""
        try {
            val list = JSON.parseArray(resData, MaterialEntity::class.java)
            if(list != null){
                resourceList.addAll(list)
            }
        }catch (e: Exception){

        }
        // Called even when parsing failed, so the adapter reflects the cleared list.
        resourceAdapter.notifyDataSetChanged()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_resources, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // By this point onCreateView has returned the inflated layout, so requireView can find the
        // RecyclerView.
        initResourceRecyclerView()
    }

    /**
     * 初始化陪护资料RecyclerView
     */
    private fun initResourceRecyclerView() {
        val linearLayout = LinearLayoutManager(activity)
        linearLayout.isSmoothScrollbarEnabled = true
        linearLayout.orientation = LinearLayoutManager.VERTICAL
        requireView().findViewById<RecyclerView>(R.id.rv_resources).layoutManager = linearLayout
        requireView().findViewById<RecyclerView>(R.id.rv_resources).isNestedScrollingEnabled = false
        // Fixed size tells RecyclerView that data changes do not alter its own dimensions, so it
        // can skip relayout of the container.
        requireView().findViewById<RecyclerView>(R.id.rv_resources).setHasFixedSize(true)
        requireView().findViewById<RecyclerView>(R.id.rv_resources).isFocusable = false
        requireView().findViewById<RecyclerView>(R.id.rv_resources).adapter = resourceAdapter
        addBottomSpace()
        addItemClick()
    }

    /**
     * 添加item底部的间距
     */
    private fun addBottomSpace() {
        requireView().findViewById<RecyclerView>(R.id.rv_resources).addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                val childAdapterPosition = parent.getChildAdapterPosition(view)
                val itemCount  = parent.adapter?.itemCount ?: 0
                // Only the last row gets 56dp of bottom space; with 3 items, position 2 matches
                // itemCount - 1. With no adapter, itemCount is 0 and -1 never matches.
                if (childAdapterPosition == itemCount - 1){
                    outRect.bottom = ScreenUtils.dip2px(activity,56f)
                }
            }
        })
    }

    /**
     * 陪护资料列表item点击
     */
    private fun addItemClick() {
        resourceAdapter.setOnItemClickListener(object : ResourceAdapter.OnItemClickListener {
            override fun onItemClick(position: Int) {
                // Returns early when ClickUtils reports the click on this position as a repeat.
                if (!ClickUtils.isNotRepeatClick(position)) return //防止连续点击item
                if(NetworkTools.isConnected(activity)){
                    // The click position indexes resourceList directly, which holds because the
                    // adapter was built on this same list.
                    val bean = resourceList[position]
                    //这里确认文件类型进行加载
                    val type = bean.fileType
                    previewFile(type, position, bean.linkUrl)
                }else{
                    ToastUtil.show(activity, getString(R.string.network_error_please_check_set))
                }
            }
        })
    }

    private fun previewFile(type: String, pos: Int, url: String) {
        val itemBean = resourceList[pos]
        // Type "1" opens the PDF screen, "2" a web page, and "3" the player. Type "4" opens the
        // player only when the item is valid; otherwise it shows a toast. Any other value also
        // shows a toast.
        when (type) {
            "1" -> jumpToPdfPreview(pos)
            "2" -> jumpToWebPage(url)
            "3" -> jumpToVideoOrAudioPlay(pos)
            "4" -> {
                if(itemBean.isValid) {
                    jumpToVideoOrAudioPlay(pos)
                }else {
                    ToastUtil.show(activity, getString(R.string.video_is_valid))
                }
            }
            else -> ToastUtil.show(activity, "该文件类型暂不支持！")
        }
    }

    //pdf预览
    private fun jumpToPdfPreview(position: Int) {
        val url = resourceList[position].linkUrl
        val title = resourceList[position].name
        // The route and the extra keys "data", "title" and "canShare" match what
        // PDFActivity.initData reads; sharing is allowed only for items marked downloadable.
        ARouter.getInstance()
            .build("/study/pdf")
            .withString("data", url)
            .withString("title", title)
            .withBoolean("canShare", resourceList[position].isCanDownLoad)
            .navigation()
    }

    private fun jumpToVideoOrAudioPlay(position: Int) {
        val url = resourceList.get(position).linkUrl
        // An empty or null link stops with a toast before the player is started.
        if (TextUtils.isEmpty(url)) {
            ToastUtil.show(activity, "文件不存在")
            return
        }
        val title: String = resourceList.get(position).name + ""
        // The activity check guards requireActivity, which throws when the fragment is detached.
        if (activity != null){
            GSPlayerActivity.show(requireActivity(), url, title)
        }
    }

    private fun jumpToWebPage(url:String) {
        // Opens the base web screen, passing the link under the "url" extra.
        ARouter.getInstance()
                .build("/base/GSWeb")
                .withString("url", url)
                .navigation()
    }
}
