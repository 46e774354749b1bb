/*
 * Holds the values of one log row. Log.insert writes every field but id, which the database
 * assigns.
 */
package com.milevex.exploreshop.sqlitelog

/**
 * One logged user action (a row of the operations log). getAction() is a function, not a property
 * getter, because the callers call it as one.
 */
class Operate(
    val id: Long?,
    val userId: String,
    val time: String,
    private val action: String,
    val state: Int
) {
    fun getAction(): String = action
}
