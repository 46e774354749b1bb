@file:JvmName("UserDBKt")

package com.milevex.exploreshop.user.login.data

// 定义表结构
const val TABLE_NAME = "\"com.milevex.exploreshop.user.info\""
const val COLUMN_NAME_USER_ID = "user_id"
const val COLUMN_NAME_PHONE = "phone"
const val COLUMN_NAME_USERNAME = "username"
