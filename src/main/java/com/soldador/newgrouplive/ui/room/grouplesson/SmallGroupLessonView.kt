/*
 * Tracks which userIds belong to this small group's members, as one set shared across the app.
 */
package com.soldador.newgrouplive.ui.room.grouplesson

/**
 * 小组课的本组成员
 */
class SmallGroupLessonView {
    /**
     * The set keeps insertion order, and adding a userId twice stores it once.
     */
    companion object {
        /** 本组成员的 userId */
        val members = LinkedHashSet<String>()

        /** 本组成员，不是本组时为 null */
        @JvmStatic
        fun getGroupMemberByUserId(userId: String): String? = if (members.contains(userId)) userId else null
    }
}
