/*
 * The app's red badge ("point"): a QBadgeView bound to a target view, showing a number, or a dot
 * for a negative number, and hidden for 0.
 */
package com.soldador.base.ui.widget

import android.content.Context
import q.rorbin.badgeview.QBadgeView

class MyPointView(context: Context?) : QBadgeView(context)
