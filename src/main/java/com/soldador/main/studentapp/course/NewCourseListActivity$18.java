/*
 * Click handler for NewCourseListActivity that opens a customer-service chat through QiYvUtil. It
 * uses the activity's context, the configured service name and a consult source titled for course
 * details.
 */
package com.soldador.main.studentapp.course;

import android.view.View;

import com.soldador.base.BXConfig;
import com.soldador.base.utils.qiyu.QiYvUtil;
import com.qiyukf.unicorn.api.ConsultSource;

import java.util.ArrayList;

class NewCourseListActivity$18 implements View.OnClickListener {
   final NewCourseListActivity this$0;

   NewCourseListActivity$18(NewCourseListActivity activity) {
      this.this$0 = activity;
   }

   @Override
   public void onClick(View view) {
      ConsultSource source = new ConsultSource("sourceUrl", "课程详情", "Customer");
      // A fresh empty list is passed, so the chat receives no quick-entry shortcuts.
      source.quickEntryList = new ArrayList<>();
      QiYvUtil.openChat(this.this$0.getContext(), BXConfig.INSTANCE.getMSG_CUSTOMER_SERVICE_NAME(), source);
   }
}
