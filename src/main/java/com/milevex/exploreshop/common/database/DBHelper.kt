/*
 * SQLiteOpenHelper for a one-statement schema. The first open runs createSql, and opening with a
 * higher version runs deleteSql then createSql, so an upgrade discards all rows. A lower version
 * falls to SQLiteOpenHelper's default, which throws.
 */
package com.milevex.exploreshop.common.database

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

/**
 * Opens the database name, creating it with createSql; a new version drops it with deleteSql and
 * creates it again.
 */
class DBHelper(
    context: Context,
    name: String,
    version: Int,
    private val createSql: String,
    private val deleteSql: String
) : SQLiteOpenHelper(context, name, null, version) {

    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL(createSql)
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        db.execSQL(deleteSql)
        onCreate(db)
    }
}
