/*
 * Maps four home-entry labels to their default drawables, filled once at construction; other
 * labels return null.
 */
package com.soldador.main.studentapp.main

import com.soldador.main.R

import java.util.HashMap

class RecommendSubjectMap constructor() : HashMap<String, Int>() {
    init {
        put("面授课", R.drawable.home_king_default_ms)
        put("在线课", R.drawable.home_king_default_zx)
        put("附近校区", R.drawable.home_king_default_xq)
        put("更多", R.drawable.home_king_default_more)
    }
}
