/*
 * Shows the order-confirmation page for a course purchase and turns the price quote into a
 * submitted order. The quote comes from Constants.gsCalcPrice. initView wires the listeners and
 * adapters, and initData renders the quote. getCoinInfo then loads the account balance and gold
 * coins, and dealCoinData recomputes the deductions. Checkbox handlers change the deduction fields
 * and the shown total. Returning from the coupon page triggers a new price calculation, and
 * dealCalculateData stores the returned quote and renders it again. submitOrder sends the current
 * deductions. The reply is passed on to dealContract, which may first show a contract dialog, then
 * opens either the success page or the payment page and finishes.
 */
package com.soldador.main.studentapp.shopping

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.lifecycle.lifecycleScope
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.fastjson.JSON
import com.classic.adapter.CommonAdapter
import com.soldador.base.entity.GSAddress
import com.soldador.base.entity.GSCalcPrice
import com.soldador.base.entity.GSCalcPriceCouponOwn
import com.soldador.base.entity.GSCalcPriceItems
import com.soldador.base.entity.GSCalcPriceSysCoupons
import com.soldador.base.entity.GSCalcPriceSysCouponsItems
import com.soldador.base.entity.GSShoppingDivClassItem
import com.soldador.base.entity.GSShoppingDivClassUP
import com.soldador.base.entity.GSShoppingOrder
import com.soldador.base.entity.MyAccountInfo
import com.soldador.base.global.Constants
import com.soldador.base.global.Variables
import com.soldador.base.impl.BIServiceImpl
import com.soldador.base.mvc.BaseActivity
import com.soldador.base.net.model.ErrorEntity
import com.soldador.base.ui.dialog.CustomDialogZX
import com.soldador.base.utils.ClickUtils
import com.soldador.base.utils.ToastUtil
import com.soldador.main.R
import com.soldador.main.studentapp.contract.ContractDialog
import com.soldador.main.studentapp.mine.order.CouponAdapter
import com.soldador.main.studentapp.mine.order.MyOrderListActivity
import com.soldador.routerservice.AxxRouterManager
import java.util.ArrayList
import java.util.HashMap
import kotlin.math.roundToInt
import kotlinx.android.synthetic.main.activity_course_order2.*
import kotlinx.coroutines.launch

/**
 * Its state is kept in public mutable fields shared by initData, dealCoinData and the click
 * handlers, so each path must recompute the deductions in the same order: balance first, then gold
 * coins on what remains.
 */
@Route(path = "/main/confirmOrder")
class CourseOrder2Activity : BaseActivity() {
    var subjectAdapter: CommonAdapter<GSCalcPriceItems>? = null //科目适配器

    var subjectList: List<GSCalcPriceItems> = ArrayList<GSCalcPriceItems>() //科目

    var sysPreferentialList: List<GSCalcPriceSysCouponsItems> = ArrayList<GSCalcPriceSysCouponsItems>() //系统优惠券

    var memberPreferentialList: List<GSCalcPriceSysCouponsItems> = ArrayList<GSCalcPriceSysCouponsItems>() //会员

    var preferentialAdapter: CommonAdapter<GSCalcPriceSysCouponsItems>? = null //系统优惠券适配器

    var memberAdapter: CommonAdapter<GSCalcPriceSysCouponsItems>? = null //会员适配器

    /**
     * Account balance rounded down to whole yuan in dealCoinData; stays 0 until that reply
     * arrives, so the first initData pass uses no balance.
     */
    var remainSurplus = 0f

    /**
     * Gold coin count from the account reply; 0 when the reply or its goldCoin is null.
     */
    var remainGoldCoin = 0f

    /**
     * Balance actually deducted: the smaller of remainSurplus and the amount payable, or 0 when
     * cb_surplus is unchecked; sent as AccountBalanceAmount.
     */
    var realUseSurplus = 0f //真实使用余额

    /**
     * Coins actually deducted, always floored to a whole number before display and before it is
     * sent as GoldCoinAmount.
     */
    var realUseGoldCoin = 0f //真实使用金币

    /**
     * Upper limit on coin use taken from the quote's getMaxGoldCoinAmount, refreshed on every
     * recomputation.
     */
    var canUseGoldCoin = 0f //可使用金币

    /**
     * Becomes true after the first return from the coupon page; it switches how initData shows the
     * coupon row and is sent as ChoosedCoupon.
     */
    var chooseCoupon = false

    /**
     * Starts as an empty GSAddress, then takes the quote's deliveryAddress in initData and the
     * picked address in onActivityResult; submitted as DeliveryAddress.
     */
    var gsAddress: GSAddress? = GSAddress() //选中地址

    var gsCalcPrice: GSCalcPrice? = null

    /**
     * Read lazily from the launching intent, and "0" when the extra is absent.
     */
    internal val backModel: String by lazy { intent.getStringExtra(INTENT_KEY_BACKMODEL) ?: "0" }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_course_order2)
        // initView must run before initData, because initData uses gsCalcPrice and the three
        // adapters with !!, and initView is what assigns them.
        initView()
        initData()
        getCoinInfo()
        ll_address_con.setFocusable(true)
        ll_address_con.setFocusableInTouchMode(true)
        ll_address_con.requestFocus()
    }

    override fun initView() {
        super.initView()
        onViewClicked()
        tv_title_text.setText("确认订单")

        //获取计算参数
        gsCalcPrice = Constants.gsCalcPrice
        // Page-view tracking event: pp1 carries the quote items as JSON under class_id, plus refer
        // and act_id only when Constants.bp_ac_place is non-empty.
        val pageParams = HashMap<String, String?>()
        pageParams["pad"] = "pay_detail"
        pageParams["aad"] = "GSJYJZD_55"
        if (gsCalcPrice != null && gsCalcPrice!!.items != null) {
            val pp1Params = HashMap<String, String?>()
            val jsonStr = JSON.toJSONString(gsCalcPrice!!.items)
            pp1Params.put("class_id", jsonStr)
            if (!TextUtils.isEmpty(Constants.bp_ac_place)) {
                pp1Params.put("refer", Constants.bp_ac_place)
                pp1Params.put("act_id", Constants.bp_ac_id)
            }
            val jsonCurrentDict = JSON.toJSONString(pp1Params)
            pageParams.put("pp1", jsonCurrentDict)
        }
        BIServiceImpl.getInstance().collectPage(pageParams)

        // Clears the shared coupon selection so a new page starts empty; initData refills it from
        // the quote's selectedCouponIds.
        Constants.checkList.clear()
        //初始化Adapter
        subjectAdapter = ShoppingPriceItemAdapter(this, R.layout.item_course_order_subject, subjectList)
        lv_class_info.setAdapter(subjectAdapter)

        preferentialAdapter = CouponAdapter(context, R.layout.item_course_order_preferential, sysPreferentialList)
        lv_preferential.setAdapter(preferentialAdapter)

        memberAdapter = CouponAdapter(context, R.layout.item_course_order_preferential, memberPreferentialList)
        lv_member.setAdapter(memberAdapter)
    }

    /**
     * Renders the whole quote held in gsCalcPrice; it runs again after each recalculation, so
     * every branch sets visibility both ways.
     */
    private fun initData() { //初始话数据
        // With no quote nothing is drawn, and the later gsCalcPrice!! calls here and in
        // showAddress are never reached.
        if (gsCalcPrice == null) return
        gsAddress = gsCalcPrice!!.deliveryAddress

        subjectList = gsCalcPrice!!.items

        // Lists of three or more subjects are cut to the first two, with the see-more box shown;
        // for example 5 subjects show 2, while 2 subjects show both and hide the box.
        cb_see_more.visibility = if ((subjectList.size < 3)) View.GONE else View.VISIBLE
        subjectAdapter!!.clear()
        subjectAdapter!!.addAll((if ((subjectList.size < 3)) subjectList else subjectList.subList(0, 2)))

        tv_class_num.setText("" + gsCalcPrice!!.classNum + "个")

        //管理费
        ll_manage_fee.visibility = if ((gsCalcPrice!!.totalManageFee > 0)) View.VISIBLE else View.GONE
        tv_manage_fee.setText("¥" + gsCalcPrice!!.totalManageFee.toString())
        //押金
        ll_deposit_fee.visibility = if ((gsCalcPrice!!.totalDeposit > 0)) View.VISIBLE else View.GONE
        tv_deposit_fee.setText("¥" + gsCalcPrice!!.totalDeposit.toString())
        //判断是否有新增赠课程
        if (gsCalcPrice!!.complimentaryCoursesNum > 0) {
            llCompPar.visibility = View.VISIBLE
            tvCompNum.visibility = View.VISIBLE
            tvCompNum.text = "" + gsCalcPrice!!.complimentaryCoursesNum
        } else {
            llCompPar.visibility = View.GONE
            tvCompNum.visibility = View.GONE
        }

        // The quote total is rounded to whole yuan for display; the payable amount used below is a
        // separate field.
        tv_class_price.setText("¥" + Math.round(gsCalcPrice!!.totalPrice.toFloat()))
        // The system-coupon and member blocks each show only when their object is non-null and has
        // at least one item.
        val currentSysPriority: GSCalcPriceSysCoupons? = gsCalcPrice!!.cdAndSysCoupons
        if (currentSysPriority != null) {
            sysPreferentialList = gsCalcPrice!!.cdAndSysCoupons.items //优惠券Adapter

            preferentialAdapter!!.clear()
            preferentialAdapter!!.addAll(sysPreferentialList)

            tv_preferential_price.setText("-¥" + gsCalcPrice!!.cdAndSysCoupons.amount)

            tv_has_preferential.setText("已享" + gsCalcPrice!!.cdAndSysCoupons.items.size.toString() + "种优惠")

            val hasSysPreferential = sysPreferentialList.size > 0
            ll_preferential.visibility = if (hasSysPreferential) View.VISIBLE else View.GONE
            ll_preferential_expand.visibility = if (hasSysPreferential) View.VISIBLE else View.GONE
        } else {
            ll_preferential.visibility = View.GONE
            ll_preferential_expand.visibility = View.GONE
        }

        if (gsCalcPrice!!.memberCoupons != null) {
            memberPreferentialList = gsCalcPrice!!.memberCoupons.items //会员Adapter

            memberAdapter!!.clear()
            memberAdapter!!.addAll(memberPreferentialList)

            tv_member_deprice.setText("-¥" + gsCalcPrice!!.memberCoupons.amount)

            tv_has_member.setText("已享" + gsCalcPrice!!.memberCoupons.items.size.toString() + "种优惠")

            val hasMember = memberPreferentialList.size > 0
            ll_member.visibility = if ((hasMember)) View.VISIBLE else View.GONE
            ll_member_expand.visibility = if ((hasMember)) View.VISIBLE else View.GONE
        } else {
            ll_member.visibility = View.GONE
            ll_member_expand.visibility = View.GONE
        }

        // Coupon row states: useableNum 0 shows a grey "无可用"; before any trip to the coupon page
        // the amount and server tips show; after one, either the count selected or an orange count
        // available.
        if (gsCalcPrice!!.couponUsedStatus != null) {
            if (gsCalcPrice!!.couponUsedStatus.useableNum != 0) {
                // The server's selected coupon ids become the shared selection, so the coupon page
                // opens with them already checked.
                Constants.checkList.clear()
                Constants.checkList.addAll(gsCalcPrice!!.couponUsedStatus.selectedCouponIds)
                if (chooseCoupon) {
                    tv_coupon_price.setText("-¥" + gsCalcPrice!!.couponUsedStatus.amount)
                    tv_coupon_price.visibility = if (gsCalcPrice!!.couponUsedStatus.amount > 0) View.VISIBLE else View.GONE
                    if (gsCalcPrice!!.couponUsedStatus.selectedNum > 0) {
                        tv_coupon_status_left.setText("已选" + gsCalcPrice!!.couponUsedStatus.selectedNum + "张")
                        tv_coupon_status_left.visibility = View.VISIBLE
                        tv_coupon_status_right.visibility = View.GONE
                    } else {
                        tv_coupon_status_right.setText(gsCalcPrice!!.couponUsedStatus.useableNum.toString() + "张可用")
                        tv_coupon_status_right.visibility = View.VISIBLE
                        tv_coupon_status_right.setBackgroundColor(Color.parseColor("#FFAC35"))
                        tv_coupon_status_left.visibility = View.GONE
                    }
                } else {
                    tv_coupon_price.setText("-¥" + gsCalcPrice!!.couponUsedStatus.amount)
                    tv_coupon_price.visibility = View.VISIBLE
                    tv_coupon_status_left.setText(gsCalcPrice!!.couponUsedStatus.tips)
                    tv_coupon_status_right.visibility = View.GONE
                }
            } else {
                tv_coupon_price.visibility = View.GONE
                tv_coupon_status_left.visibility = View.GONE
                tv_coupon_status_right.visibility = View.VISIBLE
                tv_coupon_status_right.text = "无可用"
                tv_coupon_status_right.setBackgroundColor(Color.parseColor("#CCCCCC"))
            }
        }

        //计算是否使用余额实付
        var realPay = gsCalcPrice!!.getAmountPayable().toFloat()
        // Balance covers at most the payable amount: payable 100 with balance 30 uses 30, and
        // payable 20 with balance 30 uses 20.
        realUseSurplus = if (remainSurplus > realPay) realPay else remainSurplus

        cb_surplus.isChecked = true
        tv_surplus_use.setText("-¥" + realUseSurplus)
        ll_surplus.visibility = if ((realUseSurplus > 0f)) View.VISIBLE else View.GONE
        //计算是否使用金币
        canUseGoldCoin = gsCalcPrice!!.getMaxGoldCoinAmount().toFloat()
        realPay = realPay - realUseSurplus
        // Coins are capped twice, by what is left after the balance and by canUseGoldCoin; payable
        // 100, balance 30, 80 coins and limit 50 give min(80, 70) = 70, then min(70, 50) = 50.
        realUseGoldCoin = if (remainGoldCoin > realPay) realPay else remainGoldCoin
        realUseGoldCoin = if (realUseGoldCoin > canUseGoldCoin) canUseGoldCoin else realUseGoldCoin
        cb_coin.isChecked = true
        //使用金币不为0
        var useSwitch = realUseGoldCoin > 0f

        // useSwitch is taken before flooring, so 0.4 usable coins still shows the coin row while
        // offering ¥0.
        realUseGoldCoin = Math.floor(realUseGoldCoin.toDouble()).toFloat()
        tv_coin_all.setText(
            "共" + remainGoldCoin + (if ((useSwitch))
                "个" + "，可抵扣¥" + (realUseGoldCoin.toInt()) else
                "个")
        )

        ll_coin.visibility = if ((useSwitch)) View.VISIBLE else View.GONE

        realUseGoldCoin = Math.floor(realUseGoldCoin.toDouble()).toFloat()
        // realPay already has the balance taken off, so the total is payable minus balance minus
        // coins; in the example above, 100 − 30 − 50 = 20.
        tv_price_all.setText((realPay - realUseGoldCoin).roundToInt().toString())

        //地址
        showAddress()
    }

    /**
     * Shows the address block only when the quote needs delivery, filling it when the held address
     * has a non-empty address field, and showing the add-address link otherwise.
     */
    private fun showAddress() { //判断是否需要拉取获取地址
        if (gsCalcPrice!!.setNeedDeliveryAddress()) {
            ll_address_con.visibility = View.VISIBLE
            if (gsAddress != null && !TextUtils.isEmpty(gsAddress!!.address)) {
                ll_address_have.visibility = View.VISIBLE
                tv_add_address.visibility = View.GONE
                tv_address_name.setText(gsAddress!!.contacts)
                tv_address_phone.setText(gsAddress!!.contactNumber)
                // Full address is province, city, area and street joined with no separators.
                tv_address_ad.setText(gsAddress!!.province + gsAddress!!.city.toString() + gsAddress!!.area.toString() + gsAddress!!.address)
            } else {
                ll_address_have.visibility = View.GONE
                tv_add_address.visibility = View.VISIBLE
            }
        } else
            ll_address_con.visibility = View.GONE
    }

    /**
     * 账户余额金币
     */
    private fun getCoinInfo() {
        // Fetches the balance and gold coins for the current student; the reply goes to
        // dealCoinData.
        requestGet<MyAccountInfo>(
            "api/V4/Student/AccountBalance",
            hashMapOf(
                "studentCode" to Variables.getGsStudentInfo()?.code,
            ),
            this,
            { httpData -> dealCoinData(httpData) }
        )
    }

    /**
     * Repeats initData's deduction calculation once the real balance and coin counts are known,
     * since the first pass ran with both at 0.
     */
    private fun dealCoinData(httpData: MyAccountInfo?) {
        //判空
        if (gsCalcPrice == null) return

        // A missing balance becomes 0, and a balance of 30.7 becomes 30, so only whole yuan are
        // ever deducted, while the label shows the unrounded value.
        remainSurplus = Math.floor((httpData?.balance?.toFloat() ?: 0f).toDouble()).toFloat()
        tv_surplus_all.setText("账户余额 ¥" + (httpData?.balance?.toFloat()))

        //计算是否使用余额实付
        var realPay = gsCalcPrice!!.amountPayable.toFloat()
        // Both checkboxes are re-checked here, so arrival of the account data resets any earlier
        // manual unchecking.
        realUseSurplus = if (remainSurplus > realPay) realPay else remainSurplus

        cb_surplus.isChecked = true
        tv_surplus_use.setText("-¥" + Math.round(realUseSurplus))
        ll_surplus.visibility = if ((realUseSurplus > 0f)) View.VISIBLE else View.GONE
        //计算是否使用金币
        remainGoldCoin = if (httpData != null && httpData.goldCoin != null) httpData.goldCoin!!.toFloat() else 0f
        canUseGoldCoin = gsCalcPrice!!.getMaxGoldCoinAmount().toFloat()
        realPay = realPay - realUseSurplus
        realUseGoldCoin = if (remainGoldCoin > realPay) realPay else remainGoldCoin
        realUseGoldCoin = if (realUseGoldCoin > canUseGoldCoin) canUseGoldCoin else realUseGoldCoin
        cb_coin.isChecked = true
        //使用金币不为0
        var useSwitch = realUseGoldCoin > 0f
        // Same flooring and capping as initData, so the two paths agree on the deduction for the
        // same quote and account data.
        realUseGoldCoin = Math.floor(realUseGoldCoin.toDouble()).toFloat()
        tv_coin_all.setText("共" + remainGoldCoin + (if ((useSwitch)) "个" + "，可抵扣¥" + (realUseGoldCoin.toInt()) else "个"))
        ll_coin.visibility = if ((useSwitch)) View.VISIBLE else View.GONE

        realUseGoldCoin = Math.floor(realUseGoldCoin.toDouble()).toFloat()
        tv_price_all.setText((realPay - realUseGoldCoin).roundToInt().toString())
    }

    /**
     * Registers every click handler; called from initView before any data is set, so handlers read
     * gsCalcPrice only when clicked.
     */
    fun onViewClicked() {
        iv_title_left.setOnClickListener {
            finish()
        }

        cb_open_preferential.setOnClickListener {
            // The checkbox has already toggled itself on click, and when the click fails the
            // repeat check it is flipped back here; the label and list visibility then follow
            // whatever state results.
            if (!ClickUtils.isNotRepeatClick(R.id.cb_open_preferential)) cb_open_preferential.setChecked(!cb_open_preferential.isChecked)
            cb_open_preferential.setText(if (cb_open_preferential.isChecked) "收起" else "展开")
            if (cb_open_preferential.isChecked) {
                lv_preferential.visibility = View.VISIBLE
            } else {
                lv_preferential.visibility = View.GONE
            }
        }

        cb_open_member.setOnClickListener {
            if (!ClickUtils.isNotRepeatClick(R.id.cb_open_member)) cb_open_member.setChecked(!cb_open_member.isChecked)
            cb_open_member.setText(if (cb_open_member.isChecked) "收起" else "展开")
            if (cb_open_member.isChecked) {
                lv_member.visibility = View.VISIBLE
            } else {
                lv_member.visibility = View.GONE
            }
        }

        consl_coupon.setOnClickListener {
            if (ClickUtils.isNotRepeatClick(R.id.consl_coupon)) {
                // Saves the current selection into lastCheckList before opening the coupon page
                // with request code 111, which onActivityResult handles.
                Constants.lastCheckList.clear()
                Constants.lastCheckList.addAll(Constants.checkList)
                AxxRouterManager.getInstance().getInstance().build("/user/orderCouponParents").navigation(this, 111)
            }
        }

        // Turning the balance off also turns coins off and zeroes both deductions; turning it on
        // restores only the balance, and coins must be re-checked.
        cb_surplus.setOnClickListener {
            //计算是否使用余额实付
            var realPay = gsCalcPrice!!.amountPayable.toFloat()
            // Balance is recomputed from the payable amount, so a new quote is used without
            // needing dealCoinData again.
            if (cb_surplus.isChecked) {
                realUseSurplus = if (realPay > remainSurplus) remainSurplus else realPay
                tv_surplus_use.setText("-¥" + realUseSurplus)
                tv_surplus_use.visibility = View.VISIBLE
            } else {
                realUseSurplus = 0f
                realUseGoldCoin = 0f
                cb_coin.setChecked(false)
                tv_coin_all.setText("共" + remainGoldCoin + "个")
                tv_surplus_use.visibility = View.GONE
            }

            realUseGoldCoin = Math.floor(realUseGoldCoin.toDouble()).toFloat()
            tv_price_all.setText(Math.round(realPay - realUseSurplus - realUseGoldCoin).toString())
        }

        // Coin use depends on the balance: while the balance row is visible but unchecked, the
        // coin box is flipped back and a toast explains why.
        cb_coin.setOnClickListener {
            var realPay = gsCalcPrice!!.amountPayable.toFloat() - realUseSurplus
            canUseGoldCoin = gsCalcPrice!!.getMaxGoldCoinAmount().toFloat()
            // The blocked path leaves realUseGoldCoin as it was, and the total below is recomputed
            // from it.
            if (!cb_surplus.isChecked && ll_surplus.visibility == View.VISIBLE) {
                cb_coin.setChecked(!cb_coin.isChecked)
                ToastUtil.show(context, "请先选择使用余费支付")
            } else {
                // Same capping as initData: coins are limited by the amount left after the balance
                // and by the quote's limit, then floored.
                if (cb_coin.isChecked) {
                    realUseGoldCoin = if (remainGoldCoin > realPay) realPay else remainGoldCoin
                    realUseGoldCoin = if (realUseGoldCoin > canUseGoldCoin) canUseGoldCoin else realUseGoldCoin
                    realUseGoldCoin = Math.floor(realUseGoldCoin.toDouble()).toFloat()
                    tv_coin_all.setText("共" + remainGoldCoin + "个，可抵扣¥" + (realUseGoldCoin.toInt()))
                } else {
                    realUseGoldCoin = 0f
                    tv_coin_all.setText("共" + remainGoldCoin + "个")
                }
            }
            realUseGoldCoin = Math.floor(realUseGoldCoin.toDouble()).toFloat()
            tv_price_all.setText((realPay - realUseGoldCoin).roundToInt().toString())
        }

        btn_submit.setOnClickListener {
            onSubmitOrderClick()
        }

        // Shows the full subject list once; the box hides itself, so the list is not cut back
        // again until initData runs.
        cb_see_more.setOnClickListener {
            cb_see_more.visibility = View.GONE
            subjectAdapter!!.clear()
            subjectAdapter!!.addAll(subjectList)
            subjectAdapter!!.notifyDataSetChanged()
        }

        // Opens the address list with the current address (an empty one if null) under request
        // code REQUEST_CODE_CT; the pick returns through onActivityResult.
        ll_address_have.setOnClickListener {
            if (gsAddress == null) gsAddress = GSAddress()
            val b = Bundle()
            b.putSerializable(Constants.EXTR_ADDRESS, gsAddress)
            AxxRouterManager.getInstance().getInstance().build("/user/addressList").with(b).navigation(this, Constants.REQUEST_CODE_CT)
        }

        // Opens address creation in choose mode under the same request code, so a new address is
        // handled by the same result branch.
        tv_add_address.setOnClickListener {
            AxxRouterManager.getInstance().getInstance().build("/user/AddressEditActivity").withBoolean(Constants.EXTR_EDIT_ADD_CHOOSE, true).navigation(this, Constants.REQUEST_CODE_CT)
        }
    }

    /**
     * Handles two results: the coupon page (111) and the address picker (REQUEST_CODE_CT).
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) { //选择优惠券返回值
        super.onActivityResult(requestCode, resultCode, data)
        // The coupon branch runs for any result code, including a cancelled page, so leaving the
        // coupon page always sends a recalculation.
        if (requestCode == 111) {
            chooseCoupon = true
            val couPonUsed = gsCalcPrice!!.couponUsedStatus
            tv_coupon_price.visibility = View.GONE
            tv_coupon_status_left.visibility = View.GONE
            tv_coupon_status_right.visibility = View.GONE
            // All owned coupons are first unselected, then those whose couponId is in
            // Constants.checkList are selected, so the quote's flags match the shared selection.
            if (couPonUsed != null) {
            for (i in couPonUsed.ownedCoupons.indices)
                (couPonUsed.ownedCoupons[i] as GSCalcPriceCouponOwn).setSelected(false)
            if (Constants.checkList.isNotEmpty()) {
                for (i in Constants.checkList.indices) {
                    for (j in couPonUsed.ownedCoupons.indices) {
                        var owen: GSCalcPriceCouponOwn = couPonUsed.ownedCoupons[j] as GSCalcPriceCouponOwn
                        if (owen.couponId == Constants.checkList[i]) owen.setSelected(true)
                    }
                }
            } else
                for (i in couPonUsed.ownedCoupons.indices) (couPonUsed.ownedCoupons[i] as GSCalcPriceCouponOwn).setSelected(false)
            }

            calculatePriceCouponChange()
        }

        // An address result is applied only with RESULT_OK and extras present, and only when its
        // address field is non-empty; showAddress runs in any case.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == Constants.REQUEST_CODE_CT) { //订单地址选择
                if (data!!.extras != null) {
                    var gsAddress: GSAddress? = data.extras!!.getSerializable(Constants.EXTR_ADDRESS) as GSAddress?
                    if (gsAddress != null && !TextUtils.isEmpty(gsAddress!!.address))
                        this.gsAddress = gsAddress
                    showAddress()
                }
            }
        }
    }

    /**
     * Collapses each subject's class items into one entry: classCode of the subject, startLessonNo
     * of the first item, and the sum of lessonNum; items with 4, 3 and 5 lessons give lessonNum
     * 12.
     */
    private fun calculatePriceCouponChange() { //选择优惠券计算价格
        var temp: ArrayList<GSShoppingDivClassUP> = ArrayList<GSShoppingDivClassUP>()
        for (i in subjectList.indices) {
            var items = subjectList.get(i)
            var up = GSShoppingDivClassUP()
            var haveUp = false
            for (j in items.items.indices) {
                var item = items.items.get(j) as GSShoppingDivClassItem
                if (!haveUp) {
                    items.areaName = subjectList.get(i).areaName
                    haveUp = true
                    up.classCode = items.classCode
                    up.startLessonNo = item.startLessonNo
                    up.lessonNum = item.lessonNum
                } else
                    up.lessonNum += item.lessonNum
            }
            // Subjects with no class items add no entry.
            if (haveUp) temp.add(up)
        }

        calculatePriceNet(temp)
    }

    /**
     * Builds the recalculation request from the student code, channel "6", the shared
     * Constants.caleParam items and the coupon choice.
     */
    private fun calculatePriceNet(temp: ArrayList<GSShoppingDivClassUP>) {
        val map = java.util.HashMap<String, Any?>()
        map["StudentCode"] = Variables.getGsStudentInfo()?.code
        map["Channel"] = "6"
        map["Items"] = Constants.caleParam
        map.put("ChoosedCoupon", chooseCoupon)
        // SelectedCouponIds is sent only when the selection is non-empty, as a new list copied
        // from Constants.checkList.
        if (Constants.checkList.isNotEmpty()) {
            val tempCheckList = java.util.ArrayList<String>()
            for (i in Constants.checkList.indices)
                tempCheckList.add(Constants.checkList[i])
            map.put("SelectedCouponIds", tempCheckList)
        }

        // Runs in lifecycleScope, so the work is cancelled when the activity is destroyed.
        lifecycleScope.launch {
            calculatePriceNet(map)
        }
    }

    /**
     * Closes the progress dialog, then reports an error: with resultType 5, the listed codes get a
     * dialog and 10010003 also offers the order list; all other errors become a toast of the
     * message.
     */
    fun showErrorTips(error: ErrorEntity) {
        dismissProgressDialog()

        when (error.resultType) {
            5 -> when (error.code) { //将所有的提示框弹回后端Msg
                10020001, 10010001, 10020003 -> showTips(error.message)

                10010003 -> showTips(error.message, true)

                10010002 -> showTips(error.message)

                else -> showToast(error.message)
            }

            else -> showToast(error.message)
        }
    }

    /**
     * With jumpOrder the dialog shows two texts, "暂不处理" and "去处理"; otherwise one text is empty and
     * the other is "知道了".
     */
    private fun showTips(message: String?, jumpOrder: Boolean = false) {
        val customDialog = CustomDialogZX(this, "", message, if ((jumpOrder)) "暂不处理" else "", if ((jumpOrder)) "去处理" else "知道了")
        customDialog.setOnBtnClickListener(
            object : CustomDialogZX.OnBtnClickListener {
                // Only the jumpOrder dialog acts on confirm, calling
                // ActivityManage.finishToActivity with MyOrderListActivity before dismissing.
                override fun onYesClick() {
                    if (jumpOrder)
                        ActivityManage.finishToActivity(MyOrderListActivity::class.java)
                    customDialog.dismiss()
                }

                override fun onNoClick() {
                    customDialog.dismiss()
                }
            }
        )
        customDialog.dialogShow()
    }

    /**
     * Replaces both the shared and the local quote with the given one, which may be null, and
     * renders it; a null quote makes initData draw nothing.
     */
    fun dealCalculateData(httpData: GSCalcPrice?) {
        Constants.gsCalcPrice = httpData
        this.gsCalcPrice = httpData

        initData()
    }

    /**
     * Repeat clicks on the submit button are dropped by ClickUtils.isNotRepeatClick.
     */
    fun onSubmitOrderClick() {
        if (ClickUtils.isNotRepeatClick(R.id.btn_submit))
            submitOrder()
    }

    /**
     * Sends a click tracking event with the current subject list as JSON, then creates the order
     * from the fields as they stand now.
     */
    private fun submitOrder() { //提交订单
        val pageParams = HashMap<String, String>()
        pageParams["pad"] = "pay_detail"
        pageParams["aad"] = "GSJYJZD_56"
        val pp1Params = HashMap<String, String>()
        val jsonStr = JSON.toJSONString(subjectList)
        pp1Params["class_id"] = jsonStr
        if (!TextUtils.isEmpty(Constants.bp_ac_place)) {
            pp1Params["refer"] = Constants.bp_ac_place!!
            pp1Params["act_id"] = Constants.bp_ac_id!!
        }
        val jsonCurrentDict = JSON.toJSONString(pp1Params)
        pageParams["pp1"] = jsonCurrentDict
        BIServiceImpl.getInstance().collectClick(pageParams)
        //创建订单
        val map = HashMap<String, Any?>().apply {
            // Deductions are sent as currently computed, so they reflect the last checkbox and
            // account updates; the student info is dereferenced with !!.
            put("StudentCode", Variables.getGsStudentInfo()!!.code)
            put("Channel", "6")
            put("DeliveryAddress", gsAddress)
            put("Items", subjectList)
            put("GoldCoinAmount", realUseGoldCoin)
            put("AccountBalanceAmount", realUseSurplus)
        }

        // The progress dialog shown here is closed by showErrorTips on the error path.
        showProgressDialog()
        lifecycleScope.launch {
            submitOrder(map)
        }
    }

    /**
     * A contract that must be signed is shown first and the order continues from the dialog's
     * callback; with no contract status, or no signing needed, it continues at once.
     */
    fun dealContract(httpData: GSShoppingOrder) {
        if (httpData.contractStatus != null && httpData.contractStatus!!.isNeedSignContract) {
            gotoContractH5(httpData)
        } else {
            dealSubmitOrderHttp(httpData)
        }
    }

    private fun gotoContractH5(httpData: GSShoppingOrder) {
        ContractDialog(this) {
            dealSubmitOrderHttp(httpData)
        }.show()
    }

    /**
     * A payable of exactly 0 means the order is done and goes to the success page with its code in
     * Constants.qr_order_id; anything else opens payment. The page finishes in both cases.
     */
    private fun dealSubmitOrderHttp(httpData: GSShoppingOrder) {
        val amountPayable = httpData.getAmountPayable()
        // amountPayable is a string parsed with toFloat, so a value that is not a number throws
        // here.
        if (amountPayable.toFloat() == 0f) { //下单成功
            Constants.qr_order_id = httpData.orderCode
            startActivity(Intent(context, ShoppingSuccessActivity::class.java))
        } else {
            val orderId = httpData.orderCode
            gotoShoppingPayActivity(orderId!!, amountPayable, httpData.getExpiredAfterSeconds())
        }
        finish()
    }

    /**
     * Opens the payment page with flag "order", the order code, the amount still due and the time
     * limit.
     */
    private fun gotoShoppingPayActivity(orderId: String, shouldPay: String, expiredAfterSeconds: Int) { //跳转支付
        val payActivityIntent = Intent(context, ShoppingPayActivity::class.java)
        payActivityIntent.putExtra("flag", "order")
        payActivityIntent.putExtra("orderCode", orderId)
        payActivityIntent.putExtra("amountPayable", shouldPay)
        // Seconds are converted to milliseconds as a Long: 900 seconds becomes 900000.
        payActivityIntent.putExtra("lefttime", expiredAfterSeconds.toLong() * 1000)
        payActivityIntent.putExtra("is_load_data_from_net", true)
        startActivity(payActivityIntent)
    }

    /**
     * Holds the extra key for the backModel value read by the lazy property.
     */
    companion object {
        const val INTENT_KEY_BACKMODEL = "backModel"
    }
}
