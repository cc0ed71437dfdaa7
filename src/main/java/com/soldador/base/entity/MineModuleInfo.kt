/*
 * One section of the "mine" page (orders, wallet, service centre): a title, a "more" link to
 * targetRouter shown only when it is set, and the action items laid out in `column` columns.
 * needBigIcon and param come from the section builder; the list only shows the title, the link
 * and the grid.
 */
package com.soldador.base.entity

class MineModuleInfo(
    name: String,
    needBigIcon: Boolean,
    targetRouter: String,
    param: HashMap<String, Any>?,
    column: Int,
    actionList: ArrayList<MineModuleActionInfo>
) {
    var moduleName: String = name

    /** "更多"跳转路径，空则不显示 */
    var moreActionPath: String = targetRouter

    val showMore: Boolean
        get() = moreActionPath.isNotEmpty()

    var rowItemCount: Int = column

    var listItem: ArrayList<MineModuleActionInfo>? = actionList
}
