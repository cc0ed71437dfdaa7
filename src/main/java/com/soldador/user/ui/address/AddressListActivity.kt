/*
 * Shows the student's delivery addresses in a pull-to-refresh list and lets the user add, edit and
 * delete them. When the screen is opened with an address extra, it also lets the user pick one.
 * Loading goes through initDatas, whose response goes to dealData and then updateData, which
 * pushes mData and chooseItem into the adapter and toggles the empty view. The edit and create
 * screens open for result with codes 111 and 222, and a successful return reloads the list.
 * Leaving by the title arrow or the back key always hands chooseItem back as an OK result.
 */
package com.soldador.user.ui.address

import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.widget.Button
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.alibaba.android.arouter.launcher.ARouter
import com.soldador.base.entity.GSAddress
import com.soldador.base.global.Constants
import com.soldador.base.global.Variables
import com.soldador.base.global.appendServerUrl
import com.soldador.base.global.requestSuccessAuto
import com.soldador.base.mvc.BaseActivity
import com.soldador.base.net.GSOkHttpUtil
import com.soldador.base.ui.dialog.CustomDialogZX
import com.soldador.base.ui.refresh.PullToRefreshBase
import com.soldador.base.ui.refresh.PullToRefreshListView
import com.soldador.base.utils.ActivityCollector
import com.soldador.base.utils.EmptyViewUtils
import com.soldador.user.R
import com.soldador.user.ui.adapter.AddressListAdapter

@com.alibaba.android.arouter.facade.annotation.Route(path = "/user/addressList")
class AddressListActivity : BaseActivity(), PullToRefreshBase.OnRefreshListener2<ListView> {
    private var mAdapter: AddressListAdapter? = null
    /**
     * Backing list for the adapter: it is replaced on every load, shrunk in place after a delete,
     * and indexed by row clicks in pick mode.
     */
    private val mData = ArrayList<GSAddress>()
    /**
     * Address treated as chosen: set from the launch intent, replaced when an edit returns one,
     * cleared when that address is deleted, and sent back to the caller by goBack.
     */
    private var chooseItem: GSAddress? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_address_list)
        initView()
    }

    override fun initView() {
        super.initView()
        onViewClicked()
        findViewById<ConstraintLayout>(R.id.con_no_data).setBackgroundColor(getCompatColor(R.color.text_color_gray))
        // Touches neither mAdapter nor mData until a row is clicked, so it can run before the
        // adapter is built.
        getData()
        this.findViewById<PullToRefreshListView>(R.id.address_lv).mode = PullToRefreshBase.Mode.PULL_FROM_START
        this.findViewById<PullToRefreshListView>(R.id.address_lv).setOnRefreshListener(this)
        (this.findViewById<TextView>(R.id.tv_title_text)).text = "地址管理"
        mAdapter = AddressListAdapter(context)
        this.findViewById<PullToRefreshListView>(R.id.address_lv).refreshableView.adapter = mAdapter
        // Row actions from the adapter. Delete asks for confirmation first. Edit opens
        // AddressEditActivity for result 111, and only when isLogin("7") returns true. It passes
        // the address, an edit flag and the address's isChoose value.
        mAdapter!!.setActionListener(object : AddressListListener {
            override fun deleteItem(bean: GSAddress) {
                showDeleteDialog(bean)
            }

            override fun editItem(bean: GSAddress) {
                if (isLogin("7")) {
                    val intent = Intent()
                    intent.setClass(context, AddressEditActivity::class.java)
                    val bundle = Bundle()
                    bundle.putSerializable(Constants.EXTR_ADDRESS, bean)
                    intent.putExtras(bundle)
                    intent.putExtra(Constants.EXTR_EDIT_ADD, true)
                    intent.putExtra(Constants.EXTR_EDIT_ADD_CHOOSE, bean.isChoose)
                    this@AddressListActivity.startActivityForResult(intent, 111)
                }
            }
        })
        // First load. Later loads come from pull-to-refresh, the empty-view retry and returns from
        // the editor.
        initDatas()
    }

    private fun getData() {
        if (intent != null && intent.extras != null) {
            chooseItem = intent.extras!!.getSerializable(Constants.EXTR_ADDRESS) as GSAddress?
        }
        // Without a launch address no row click listener is set, so the screen only manages
        // addresses and never returns a tapped row.
        if (chooseItem != null) {
            // The list has a header row, so list positions are offset by one
            this.findViewById<PullToRefreshListView>(R.id.address_lv).setOnItemClickListener { _, _, position, _ ->
                val intent = Intent()
                val bundle = Bundle()
                bundle.putSerializable(Constants.EXTR_ADDRESS, mData[position - 1])
                intent.putExtras(bundle)
                setResult(RESULT_OK, intent)
                // Returns the tapped address as an OK result and closes, which is how
                // TransClassConfirmAddressActivity receives a new pick.
                ActivityCollector.getAppManager().finishActivity()
            }
        }
    }

    private fun initDatas() {
        val map = HashMap<String, Any?>()
        // studentCode is null when no student is loaded; the key is still sent.
        map["studentCode"] = Variables.gsStudentInfo?.code

        // On success the parsed list goes to dealData. The trailing lambda refreshes the empty
        // view from the adapter's current count, stops the refresh indicator and leaves any
        // existing rows in place.
        requestGet("api/userDeliveryAddress/Addresses", map, this@AddressListActivity, ::dealData) {
            EmptyViewUtils.dealNoDataNet(
                this@AddressListActivity,
                findViewById(R.id.con_no_data),
                mAdapter!!.count,
                null
            )
            this.findViewById<PullToRefreshListView>(R.id.address_lv).onRefreshComplete()
        }

    }

    internal fun dealData(httpData: List<GSAddress>?) {
        // Clearing first means a null response leaves an empty list, which updateData then shows
        // as the empty state.
        mData.clear()
        if (httpData != null) {
            mData.addAll(httpData)
        }
        updateData(mData)
    }

    fun updateData(beans: ArrayList<GSAddress>) {
        if (mAdapter != null) {
            mAdapter!!.updateData(beans, chooseItem)
            // A count of 0 shows the no-address message, and its retry action reloads through
            // initDatas.
            EmptyViewUtils.dealNoDataNet(context, findViewById(R.id.con_no_data), beans.size, null, "暂无地址，快去新建地址吧～") {
                initDatas()
            }
        }
        // Runs even when mAdapter is null, so the refresh indicator always stops after a load or a
        // delete.
        this.findViewById<PullToRefreshListView>(R.id.address_lv).onRefreshComplete()
    }

    fun onViewClicked() {
        this.findViewById<ImageView>(R.id.iv_title_left).setOnClickListener {
            goBack()
        }
        this.findViewById<TextView>(R.id.tip_tv).setOnClickListener {
            ARouter.getInstance().build("/main/orderList")
                .withInt(Constants.EXTR_ORDER_ITEM_COUNT, 2)
                .withBoolean(Constants.GOTO_MAIN, false).navigation()
        }
        this.findViewById<Button>(R.id.new_btn).setOnClickListener {
            if (isLogin("7")) {
                val intent = Intent(this@AddressListActivity, AddressEditActivity::class.java)
                startActivityForResult(intent, 222)
            }
        }

    }


    /**
     * The back key takes the same path as the title arrow, so the caller gets chooseItem rather
     * than a cancelled result.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBack()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onPullDownToRefresh(refreshView: PullToRefreshBase<ListView>) {
        initDatas()
    }

    /**
     * Pull-up also does a full reload; there is no paging.
     */
    override fun onPullUpToRefresh(refreshView: PullToRefreshBase<ListView>) {
        initDatas()
    }

    private fun showDeleteDialog(bean: GSAddress) {
        val zx = CustomDialogZX(this, "", "确定要删除该地址吗？", "取消", "删除")
        zx.dialogShow()
        zx.setOnBtnClickListener(object : CustomDialogZX.OnBtnClickListener {
            override fun onFirstBtnClick() {
                zx.dialogDisMiss()
            }

            override fun onSecondBtnClick() {
                zx.dialogDisMiss()
                deleteAdd(bean)
            }
        })
    }

    /**
     * Deletes on the server by Id and StudentCode, using an empty string when no student info is
     * loaded. On success the bean is dropped from mData locally and the list is redrawn without
     * refetching.
     */
    internal fun deleteAdd(bean: GSAddress) {
        val map = HashMap<String, Any?>()
        map["Id"] = bean.id
        var value = ""
        if (Variables.gsStudentInfo != null) {
            value = Variables.gsStudentInfo?.code ?: ""
        }

        map["StudentCode"] = value
        GSOkHttpUtil.requestPOST(true, url = appendServerUrl(this, "api/userDeliveryAddress/Delete"), params = map as Map<String, Any>, responseCallback = requestSuccessAuto(this) {
            if (chooseItem != null && chooseItem!!.id == bean.id) {
                chooseItem = null
            }
            // remove matches by equals, so the bean must be an element of mData or equal to one.
            mData.remove(bean)
            updateData(mData)
        })
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 111 is the edit return. If it carries an address, that address becomes chooseItem before
        // the reload, so editing the chosen address keeps it chosen with its new fields.
        if (resultCode == RESULT_OK && requestCode == 111) {
            if (data != null && data.extras != null) {
                chooseItem = data.extras!!.getSerializable(Constants.EXTR_ADDRESS) as GSAddress?
            }
            initDatas()
        } else if (resultCode == RESULT_OK && requestCode == 222) {
            initDatas()
        }
    }

    /**
     * chooseItem may be null or unchanged but is still sent with RESULT_OK, so callers have to
     * check the extra themselves.
     */
    private fun goBack() {
        val intent = Intent()
        val bundle = Bundle()
        bundle.putSerializable(Constants.EXTR_ADDRESS, chooseItem)
        intent.putExtras(bundle)
        setResult(RESULT_OK, intent)
        ActivityCollector.getAppManager().finishActivity()
    }
}
