/*
 * The module's small local database: the last homework id seen per lesson, and answers kept per
 * lesson and homework (cleared when a homework is reassigned or overdue).
 */
package com.soldador.largeclasshomework.mvp.model.db

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

/**
 * One instance per process, made only through getInstance because the constructor is private; the
 * schema is version 1 in largeclasshomework.db.
 */
class AppDatabase private constructor(context: Context) :
    SQLiteOpenHelper(context, "largeclasshomework.db", null, 1) {

    /**
     * Runs when the database file is first created: homework_ids allows one row per key, while
     * question_answer has no key, so its rows are found only by matching column values.
     */
    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL("CREATE TABLE homework_ids (key_of_unique TEXT PRIMARY KEY, homework_id TEXT NOT NULL)")
        db.execSQL("CREATE TABLE question_answer (user_id TEXT, course_id TEXT, diy_lesson_id TEXT, homework_id TEXT, question_id TEXT, answers TEXT)")
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {}

    /**
     * Each call wraps writableDatabase, which opens the database and creates the tables on first
     * use.
     */
    fun homeworkIdsDao(): HomeworkIdsDao? = HomeworkIdsDao(writableDatabase)

    fun questionAnswerDao(): QuestionAnswerDao? = QuestionAnswerDao(writableDatabase)

    class HomeworkIdsDao(private val db: SQLiteDatabase) {

        fun queryHomeworkIdByKey(key: String): HomeworkIds? {
            db.query("homework_ids", arrayOf("homework_id"), "key_of_unique = ?", arrayOf(key), null, null, null).use {
                // key_of_unique is the primary key, so at most one row matches; with none, null is
                // returned, and use closes the cursor either way.
                return if (it.moveToFirst()) HomeworkIds(key, it.getString(0)) else null
            }
        }

        fun add(ids: HomeworkIds) {
            val values = ContentValues()
            values.put("key_of_unique", ids.keyOfUnique)
            values.put("homework_id", ids.homeworkId)
            // CONFLICT_REPLACE makes this an upsert: adding key k with 100 and then with 101
            // leaves queryHomeworkIdByKey(k) returning 101.
            db.insertWithOnConflict("homework_ids", null, values, SQLiteDatabase.CONFLICT_REPLACE)
        }

        fun deleteHomeworkIdByKey(key: String) {
            db.delete("homework_ids", "key_of_unique = ?", arrayOf(key))
        }
    }

    class QuestionAnswerDao(private val db: SQLiteDatabase) {

        fun deleteAnswerListByLesson(userId: String?, courseId: String?, diyLessonId: String?, homeworkId: String?) {
            // Null arguments are bound as empty text, and = never matches SQL NULL, so rows
            // holding NULL in those columns are kept.
            db.delete(
                "question_answer", "user_id = ? AND course_id = ? AND diy_lesson_id = ? AND homework_id = ?",
                arrayOf(userId ?: "", courseId ?: "", diyLessonId ?: "", homeworkId ?: "")
            )
        }
    }

    companion object {
        @Volatile
        private var instance: AppDatabase? = null

        @JvmStatic
        fun getInstance(context: Context): AppDatabase =
            instance ?: synchronized(this) { instance ?: AppDatabase(context.applicationContext).also { instance = it } }
    }
}
