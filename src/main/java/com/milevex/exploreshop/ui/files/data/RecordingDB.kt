/*
 * A private SQLiteOpenHelper owns recording.db. insert, the update by path and the load by path
 * all go through it, and close releases it. columns maps a Recording to column names in one place,
 * and values turns such a map into ContentValues, which lets updateWithPath compare a recording
 * with a blank one column by column. The constructor's user id is written only on insert; lookups
 * by path don't filter by it.
 */
package com.milevex.exploreshop.ui.files.data

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

/**
 * The recordings made on this phone, one row per file, tagged with the user (key) that recorded
 * it. A file's absolute path is unique, so rows are found by path.
 */
class RecordingDB(context: Context, private val userId: String) {

    /**
     * The database opens on the first writableDatabase or readableDatabase call. An upgrade drops
     * the table and its rows.
     */
    private val helper = object : SQLiteOpenHelper(context, "recording.db", null, 1) {
        override fun onCreate(db: SQLiteDatabase) {
            db.execSQL(
                "CREATE TABLE IF NOT EXISTS $TABLE (id TEXT, user_id TEXT, name TEXT, " +
                        "abs_path TEXT UNIQUE, display TEXT, create_date TEXT, size INTEGER, " +
                        "duration INTEGER, auto_upload INTEGER, uploaded INTEGER, customer TEXT, link TEXT)"
            )
        }

        override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
            db.execSQL("DROP TABLE IF EXISTS $TABLE")
            onCreate(db)
        }
    }

    /**
     * abs_path is UNIQUE, so inserting a path already stored fails, and insert returns -1 instead
     * of a row id.
     */
    fun insert(recording: Recording): Long =
        helper.writableDatabase.insert(TABLE, null, values(columns(recording) + ("user_id" to userId)))

    /**
     * Writes only the fields of recording that differ from a blank Recording() to the row of path,
     * so Recording(uploaded = 1) changes nothing but uploaded.
     */
    fun updateWithPath(path: String, recording: Recording): Int {
        val defaults = columns(Recording())
        // For example, if Recording() has uploaded 0, Recording(uploaded = 1) leaves only
        // uploaded=1 here. A field can't be set back to its default this way, since it would then
        // match defaults.
        val changed = columns(recording).filter { (column, value) -> value != defaults[column] }
        // With nothing changed, no update runs and 0 rows are reported.
        if (changed.isEmpty()) return 0
        return helper.writableDatabase.update(TABLE, values(changed), "abs_path = ?", arrayOf(path))
    }

    fun loadRecordingWithPath(path: String): Recording? {
        // use closes the cursor on every path, the early null return included. abs_path is unique,
        // so at most one row matches.
        helper.readableDatabase.query(TABLE, null, "abs_path = ?", arrayOf(path), null, null, null)
            .use { cursor ->
                if (!cursor.moveToFirst()) return null
                fun text(column: String) = cursor.getString(cursor.getColumnIndexOrThrow(column))
                fun number(column: String) = cursor.getInt(cursor.getColumnIndexOrThrow(column))
                return Recording(
                    id = text("id"),
                    name = text("name"),
                    absPath = text("abs_path"),
                    display = text("display"),
                    createDate = text("create_date"),
                    size = number("size"),
                    duration = number("duration"),
                    autoUpload = number("auto_upload"),
                    uploaded = number("uploaded"),
                    customer = text("customer"),
                    link = text("link")
                )
            }
    }

    fun close() {
        helper.close()
    }

    private fun columns(recording: Recording): Map<String, Any?> = with(recording) {
        mapOf(
            "id" to id, "name" to name, "abs_path" to absPath, "display" to display,
            "create_date" to createDate, "size" to size, "duration" to duration,
            "auto_upload" to autoUpload, "uploaded" to uploaded, "customer" to customer, "link" to link
        )
    }

    private fun values(columns: Map<String, Any?>) = ContentValues().apply {
        // Ints go in as integers. Anything else is cast to String?, so a null clears the column.
        columns.forEach { (column, value) ->
            if (value is Int) put(column, value) else put(column, value as String?)
        }
    }

    private companion object {
        const val TABLE = "recording"
    }
}
