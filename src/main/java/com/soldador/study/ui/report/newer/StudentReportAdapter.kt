/*
 * The lesson reports' list: one row type, an Item bound by AddressVerticalViewBinder.
 */
package com.soldador.study.ui.report.newer

import com.soldador.base.entity.Item
import com.soldador.base.ui.widget.crefresh.BaseAdapter

class StudentReportAdapter : BaseAdapter<Item, AddressVerticalViewBinder>(ArrayList())
