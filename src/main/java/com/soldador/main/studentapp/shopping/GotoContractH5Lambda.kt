/*
 * Packs an order and its activity into a no-argument function. When invoked, it routes to
 * /base/GSWeb with a preview URL built from the order code, isPayed=0 and the activity's
 * backModel.
 */
package com.soldador.main.studentapp.shopping

import com.alibaba.android.arouter.launcher.ARouter
import com.soldador.base.entity.GSShoppingOrder
import com.soldador.base.global.Constants

class GotoContractH5Lambda (val httpData:GSShoppingOrder,val activity:CourseOrder2Activity):() -> Unit{
    override fun invoke(){
        ARouter.getInstance().build("/base/GSWeb")
                .withString("url", Constants.H5FileHttpStringNew + "previewList.html?orderId="+ httpData.orderCode+"&isPayed=0&backModel="+activity.backModel)
                .withString("type", "0")
                .withBoolean("needShowDialogOnBack", true).navigation()
    }
}
