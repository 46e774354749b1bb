/*
 * A SQLiteOpenHelper creates the operate table on first use. On a version change it drops and
 * recreates the table, so logged rows do not survive an upgrade.
 */
package com.milevex.exploreshop.sqlitelog

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

/**
 * The operations log database: one row per Operate (user, time, action, state).
 */
class Log(context: Context) : SQLiteOpenHelper(context, "operate_log.db", null, 1) {

    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL(
            "CREATE TABLE IF NOT EXISTS operate (id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    "user_id TEXT, time TEXT, action TEXT, state INTEGER)"
        )
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        db.execSQL("DROP TABLE IF EXISTS operate")
        onCreate(db)
    }

    /** Adds the operation as a new row (its id is given by the database). */
    fun insert(operate: Operate): Long = writableDatabase.insert("operate", null, ContentValues().apply {
        // id is left out, so AUTOINCREMENT assigns it. insert returns that id, or -1 when the row
        // can't be written.
        put("user_id", operate.userId)
        put("time", operate.time)
        put("action", operate.getAction())
        put("state", operate.state)
    })
}
