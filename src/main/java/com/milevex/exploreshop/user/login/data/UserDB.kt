/*
 * Keeps a local SQLite table of users, one row per user_id with phone and username, managed
 * through DBHelper. DBHelper is given the database name, version and create and drop statements.
 * Every method fetches a writable or readable database on each call rather than holding one. Rows
 * become UserInfo through the Cursor extension. close releases the helper once the caller is done.
 */
package com.milevex.exploreshop.user.login.data

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import com.milevex.exploreshop.common.database.DBHelper
import com.milevex.exploreshop.user.login.data.model.UserInfo

// 定义表结构
const val TABLE_NAME = "\"com.milevex.exploreshop.user.info\""
const val COLUMN_NAME_USER_ID = "user_id"
const val COLUMN_NAME_PHONE = "phone"
const val COLUMN_NAME_USERNAME = "username"

class UserDB(context: Context) {
    companion object {
        const val DATABASE_VERSION = 1

        const val DATABASE_NAME = "com.milevex.exploreshop.info.db"

        /**
         * TABLE_NAME carries its own double quotes because its dots would otherwise be read as a
         * schema prefix. IF NOT EXISTS lets this run on a database that already has the table.
         * INTEGER PRIMARY KEY makes user_id SQLite's rowid alias, so it must hold integers.
         */
        const val SQL_CREATE_ENTRIES =
            "CREATE TABLE IF NOT EXISTS $TABLE_NAME (" +
                    "$COLUMN_NAME_USER_ID INTEGER PRIMARY KEY, " +
                    "$COLUMN_NAME_PHONE TEXT, " +
                    "$COLUMN_NAME_USERNAME TEXT)"

        const val SQL_DELETE_ENTRIES = "DROP TABLE IF EXISTS $TABLE_NAME"
    }

    private val helper: DBHelper = DBHelper(
        context,
        DATABASE_NAME,
        DATABASE_VERSION,
        SQL_CREATE_ENTRIES,
        SQL_DELETE_ENTRIES
    )

    // 新增
    fun insert(userId: String, username: String, phone: String): Boolean {
        val db = helper.writableDatabase
        val values = ContentValues().apply {
            // userId is a String, and SQLite converts a numeric text such as "42" to the integer
            // 42 for this column.
            put(COLUMN_NAME_USER_ID, userId)
            put(COLUMN_NAME_USERNAME, username)
            put(COLUMN_NAME_PHONE, phone)
        }
        // SQLiteDatabase.insert returns -1 instead of throwing when the insert fails, for example
        // on a duplicate user_id, so that case yields false.
        val recordId = db.insert(TABLE_NAME, null, values)
        return recordId != -1L
    }

    // 查询
    fun loadUsers(): ArrayList<UserInfo> {
        val db = helper.readableDatabase
        // All-null arguments select every column of every row, with no ORDER BY, so the row order
        // is not guaranteed.
        val cursor = db.query(
            TABLE_NAME,
            null,
            null,
            null,
            null,
            null,
            null
        )

        val userMaps = ArrayList<UserInfo>()

        with(cursor) {
            while (moveToNext()) {
                userMaps.add(toUserInfo())
            }
        }
        cursor.close()

        return userMaps
    }

    fun loadUser(id: Int): UserInfo? {
        // Gets the data repository in read mode
        val db = helper.readableDatabase

        // Define 'where' part of query.
        val selection = "$COLUMN_NAME_USER_ID = ?"
        // Specify arguments in placeholder order.
        val selectionArgs = arrayOf(id.toString())

        val cursor = db.query(
            TABLE_NAME,   // The table to query
            null,             // The array of columns to return (pass null to get all)
            selection,              // The columns for the WHERE clause
            selectionArgs,          // The values for the WHERE clause
            null,            // don't group the rows
            null,             // don't filter by row groups
            null               // The sort order
        )

        var user: UserInfo? = null
        with(cursor) {
            // user_id is the primary key, so at most one row matches; the loop keeps the last row
            // read, or null when none match.
            while (moveToNext()) {
                user = toUserInfo()
            }
        }

        cursor.close()

        return user
    }

    /**
     * Columns are looked up by name, so table column order doesn't matter, and
     * getColumnIndexOrThrow throws if a name is absent. Values are passed positionally as user_id,
     * username, phone.
     */
    private fun Cursor.toUserInfo() = UserInfo(
        getString(getColumnIndexOrThrow(COLUMN_NAME_USER_ID)),
        getString(getColumnIndexOrThrow(COLUMN_NAME_USERNAME)),
        getString(getColumnIndexOrThrow(COLUMN_NAME_PHONE))
    )

    // 更新
    fun update(id: Int, username: String) {
        val db = helper.writableDatabase
        val values = ContentValues().apply {
            put(COLUMN_NAME_USERNAME, username)
        }
        // Define 'where' part of query.
        val selection = "$COLUMN_NAME_USER_ID = ?"
        // Specify arguments in placeholder order.
        val selectionArgs = arrayOf(id.toString())
        // Only username is changed; an id with no row updates zero rows, and that count is
        // discarded.
        db.update(TABLE_NAME, values, selection, selectionArgs)
    }

    // 通过 UserId 删除
    fun delete(id: Int) {
        val db = helper.writableDatabase
        val selection = "$COLUMN_NAME_USER_ID = ?"
        // Specify arguments in placeholder order.
        val selectionArgs = arrayOf(id.toString())
        // Deleting an id that has no row removes nothing and reports nothing.
        db.delete(TABLE_NAME, selection, selectionArgs)
    }

    fun close() {
        helper.close()
    }

}
