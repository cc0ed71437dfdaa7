/*
 * Today's lessons of the student plus the trial-lesson entry of the study page: whether the
 * student has trial lessons (shows the entry) and its title.
 */
package com.soldador.base.entity

class TodayLessonStatusEntity {
    var todayLessons: List<TodayLessonEntity>? = null
    var isHasExperienceClass: Boolean = false
    var experienceTips: String? = null
}
