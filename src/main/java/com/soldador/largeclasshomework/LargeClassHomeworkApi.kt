/*
 * Builds the full request URLs for the homework, preview and voice-answer endpoints from one base
 * address and collects them in a shared list. The init block fills that list once, when the object
 * is first used, and add appends further URLs afterwards.
 */
package com.soldador.largeclasshomework

object LargeClassHomeworkApi {
    private val base = "https://school.example/"

    private val baseApi =
        if (base.endsWith("/")) base.substring(0, base.length - 1) else base

    var GET_QUESTION_ID = "${baseApi}/lol/learning/studentApp/question/ids"

    var GET_QUESTION_ID_NEW = "${baseApi}/lol/learning/studentApp/homework/questionIds"

    var GET_QUESTION_LIST = "${baseApi}/lol/learning/studentApp/question/list"

    var COMMIT_ANSWER = "${baseApi}/lol/learning/studentApp/homework/submit"

    var COMMIT_SIMILAR_QUESTION = "${baseApi}/lol/learning/studentApp/similarQuestion/submit"

    var OBTAIN_SCORES = "${baseApi}/lol/learning/studentApp/answer/list"

    var VIEW_ANALYSIS = "${baseApi}/lol/learning/studentApp/analysis/detail"

    var HOMEWORK_REVISE = "${baseApi}/lol/learning/studentApp/homework/revise"

    var OBTAIN_UPLOAD_TOKEN = "${baseApi}/lol/learning/studentApp/homework/storage/token"

    var PREVIEW_DETAIL = "${baseApi}/lol/learning/studentApp/lessonPreview/detail"

    var PREVIEW_DETAIL_NEW = "${baseApi}/lol/learning/studentApp/lessonPreview/info"

    var PREVIEW_MODIFY = "${baseApi}/lol/learning/studentApp/lessonPreview/updateStatus"

    var FOLLOW_VOICE = "${baseApi}/lol/learning/studentApp/voiceHomework/getQuestions"

    /**
     * Written as a full literal rather than built from baseApi, so it does not follow a change to
     * base.
     */
    val NEW_UPDATE_EVELUATE_RECORD =
        "https://school.example/lol/learning/studentApp/homework/storage/token"

    val AI_SCORE = "${baseApi}/lol/learning/studentApp/voiceHomework/getAIScore"

    var RECITESIGNATURE = "$baseApi/lol/learning/studentApp/user/live/interact/xiansheng/sign"

    var COMMIT_VOICE_ANSWER = "$baseApi/lol/learning/studentApp/voiceHomework/submit"

    val arrayList: MutableList<String> = ArrayList()

    /**
     * Adds each URL directly, without the duplicate check that add performs. The list keeps the
     * strings the properties hold at this moment, so reassigning a var later leaves the list
     * unchanged.
     */
    init {
        arrayList.add(GET_QUESTION_ID);
        arrayList.add(GET_QUESTION_ID_NEW);
        arrayList.add(GET_QUESTION_LIST);
        arrayList.add(COMMIT_ANSWER);
        arrayList.add(COMMIT_SIMILAR_QUESTION);
        arrayList.add(OBTAIN_SCORES);
        arrayList.add(VIEW_ANALYSIS);
        arrayList.add(HOMEWORK_REVISE);
        arrayList.add(PREVIEW_DETAIL);
        arrayList.add(PREVIEW_DETAIL_NEW);
        arrayList.add(PREVIEW_MODIFY);
        arrayList.add(OBTAIN_UPLOAD_TOKEN);
        arrayList.add(FOLLOW_VOICE);
        arrayList.add(NEW_UPDATE_EVELUATE_RECORD);
        arrayList.add(AI_SCORE);
        arrayList.add(RECITESIGNATURE);
        arrayList.add(COMMIT_VOICE_ANSWER);
    }

    /**
     * Ignores null and any URL already present, using a linear scan of the list.
     */
    fun add(url: String?) {
        if (url != null && !arrayList.contains(url)) {
            arrayList.add(url)
        }
    }
}
