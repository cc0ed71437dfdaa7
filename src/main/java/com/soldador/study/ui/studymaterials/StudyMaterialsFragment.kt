/*
 * Shows a lesson's study materials in a vertical list and opens each item by its platform and file
 * type: a PDF preview, an audio or video player, or a web page. Arguments read in onCreateView go
 * to the presenter in loadData. The presenter answers through setLearnData, showLearnDataLayout or
 * showEmptyView. The adapter is built on fileResourceList, the same list object that setLearnData
 * refills, so the rows always show that list's current contents.
 */
package com.soldador.study.ui.studymaterials

import android.graphics.Rect
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.soldador.base.entity.MaterialEntity
import com.soldador.base.mvp.GSBaseFragment
import com.soldador.base.utils.ClickUtils
import com.soldador.base.utils.ScreenUtils
import com.soldador.study.R
import com.soldador.study.adapter.FileResourceListAdapter
import com.soldador.study.ui.player.GSPlayerActivity
import kotlinx.android.synthetic.main.fragment_study_materials.*

/**
 * 学习资源二级界面 fragment
 */
class StudyMaterialsFragment : GSBaseFragment<StudyMaterialsPresenter>(), StudyMaterialsContract.View {

    // Keeps -1 when the fragment has no arguments at all; when arguments exist but lack the "type"
    // key, onCreateView sets it to 0 instead.
    private var type :Int = -1
    private var classCode = ""
    private var lessonNo = -1

    private var fileResourceAdapter: FileResourceListAdapter?  = null
    private var fileResourceList = ArrayList<MaterialEntity>()

    override fun getPresenter(): StudyMaterialsPresenter = StudyMaterialsPresenter()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // These fields must be set before loadData runs, because it sends classCode, lessonNo and
        // type to the presenter unchanged.
        if (arguments != null) {
            type = requireArguments().getInt("type", 0)
            classCode = requireArguments().getString("classCode", "")
            lessonNo = requireArguments().getInt("lessonNo", -1)
        }
        return inflater.inflate(R.layout.fragment_study_materials, container, false)
    }

    override fun initView() {
        initFileListRecyclerView()
    }

    private fun initFileListRecyclerView() {
        val linearLayoutManager = LinearLayoutManager(activity)
        linearLayoutManager.orientation = LinearLayoutManager.VERTICAL
        rv_files.layoutManager = linearLayoutManager

        // The adapter keeps this list instance, so setLearnData clears and refills it in place and
        // then calls notifyDataSetChanged; replacing the list with a new one would leave the
        // adapter showing the old rows.
        fileResourceAdapter = FileResourceListAdapter(fileResourceList)
        rv_files.adapter = fileResourceAdapter
        addHandListBottomSpace()
        addItemClick()
    }

    // The gap goes only under the last row: with 5 items, only the view at adapter position 4
    // (itemCount - 1) gets outRect.bottom set to 40dp in pixels. An empty list has no child views,
    // so nothing is offset.
    private fun addHandListBottomSpace() {
        val bottomSpace = ScreenUtils.dip2px(activity, 40f)
        rv_files.addItemDecoration(object : RecyclerView.ItemDecoration() {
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

    private fun addItemClick() {
        // The non-null assertion depends on initFileListRecyclerView creating the adapter before
        // it calls this method.
        fileResourceAdapter!!.setOnItemClickListener(object : FileResourceListAdapter.OnItemClickListener{
            override fun onItemClick(position: Int) {
                // Each tap is passed through the repeat-click check keyed on the list's view id
                // before any screen opens.
                if (ClickUtils.isNotRepeatClick(R.id.rv_files)) {
                    accordFileTypeJump(position)
                }
            }
        })
    }

    // For example, an item with platformType 2 and newFileType "3" opens the player, while the
    // same file type on any other platform falls to the else branch and opens linkUrl in the web
    // page.
    private fun accordFileTypeJump(pos: Int) {
        val mFileEntity =  fileResourceList[pos]
        if (mFileEntity.platformType == JIU_YI_MATERIALS) {//九义资源
            when (mFileEntity.newFileType) {
                FILE_PDF -> { jumpToPdfPreview(pos) }
                FILE_AUDIO,FILE_VIDEO -> { jumpToVideoOrAudioPlay(pos) }
                else -> { showToast("该文件类型暂不支持！") }
            }
        } else {//非九义资源：PDF 预览，其余跳 web
            if (mFileEntity.newFileType == FILE_PDF) {
                jumpToPdfPreview(pos)
            } else {
                jumpToWebPage(mFileEntity.linkUrl)
            }
        }
    }

    // Opens the "/base/GSWeb" route with the link passed as the "url" extra.
    private fun jumpToWebPage(url: String) {
        ARouter.getInstance()
            .build("/base/GSWeb")
            .withString("url", url)
            .navigation()
    }

    //PDF预览 跳转
    private fun jumpToPdfPreview(position : Int) {
        // The item's isCanDownLoad flag is passed as the "canShare" extra, so the preview's
        // sharing follows the item's download permission.
        val fileUrl = fileResourceList[position].linkUrl
        val fileName = fileResourceList[position].name
        ARouter.getInstance()
            .build("/study/pdf")
            .withString("data", fileUrl)
            .withString("title", fileName)
            .withBoolean("canShare",  fileResourceList[position].isCanDownLoad)
            .navigation()
    }

    /**
     * 视频或音频播放
     */
    private fun jumpToVideoOrAudioPlay(position: Int) {
        var linkUrl = fileResourceList[position].linkUrl
        val videoUrl = linkUrl
        // An empty link stops here with a toast, so the player never starts without a URL.
        if (TextUtils.isEmpty(videoUrl)) {
            showToast("文件不存在!")
            return
        } else {
            val title = fileResourceList[position].name + ""
            // The player starts only while the fragment is attached to an activity.
            activity?.let {
                GSPlayerActivity.show(requireActivity(), videoUrl, title)
            }
        }
    }

    // The progress dialog opened here is closed by whichever view callback the presenter calls
    // next.
    override fun loadData() {
        super.loadData()
        showProgressDialog()
        presenter!!.getLearnData(classCode, lessonNo, type)
    }

    override fun showLearnDataLayout() {
        dismissProgressDialog()
        rv_files.visibility = View.VISIBLE
        con_no_data.visibility = View.GONE
    }

    override fun setLearnData(learnData: List<MaterialEntity>) {
        dismissProgressDialog()
        fileResourceList.clear()
        // ArrayList.add always returns true, so this filter adds every incoming item to
        // fileResourceList in its original order. The list that filter returns is not used.
        learnData.filter {
            fileResourceList.add(it)
        }
        fileResourceAdapter?.notifyDataSetChanged()
    }

    // Hides the list and shows the empty panel. controlPageEmpty then picks the message depending
    // on whether a network is available.
    override fun showEmptyView() {
        dismissProgressDialog()
        rv_files.visibility = View.GONE
        con_no_data.visibility = View.VISIBLE
        controlPageEmpty()
    }

    companion object {
        private const val JIU_YI_MATERIALS = 2 //九义资源
        private const val FILE_AUDIO = "3" //音频
        private const val FILE_VIDEO = "4" //视频
        private const val FILE_PDF = "1" //PDF
    }

    // With a network, the panel shows the "no study resources" text with the image unselected.
    // Without one, it shows the network-error text with the image selected, and tapping the panel
    // retries.
    private fun controlPageEmpty() {
        val result = isNetwork()
        if (result) {
            tv_level_tips.text = getString(R.string.no_have_study_res)
            iv_level_pic.isSelected = false
        } else {
            tv_level_tips.text = getString(R.string.network_error_please_retry)
            iv_level_pic.isSelected = true
            // Once attached, this retry listener stays on the panel for later empty states as
            // well. Tapping reloads only if a network is available, and otherwise shows a toast
            // asking the user to check the network.
            con_no_data.setOnClickListener {
                if (isNetwork()) {
                    loadData() //加载数据
                } else {
                    showToast(getString(R.string.network_error_please_check))
                }
            }
        }
    }
}
